// Stand-in for the DVT data model's logger: warnings go to standard error.
package com.ti.dvt.datamodel.ui;

public class Logger
{
	public static void warn(String message)
	{
		System.err.println(message);
	}
}
