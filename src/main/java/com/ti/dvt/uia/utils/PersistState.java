package com.ti.dvt.uia.utils;

/**
 * Keeps where the run dialog's state is stored
 */
public class PersistState
{
	private static String fileName;

	public static void setFileName(String name)
	{
		fileName = name;
	}

	public static String getFileName()
	{
		return fileName;
	}
}
