// Stand-in for the DVT control engine's activity type.
package com.ti.dvt.control.engine.activities;

public interface IActivity
{
}
