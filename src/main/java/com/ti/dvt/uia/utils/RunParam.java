package com.ti.dvt.uia.utils;

/**
 * Run parameters
 */
public class RunParam
{
}
