package com.ti.dvt.uia.utils;

/**
 * Holds the UI that the plug-in registers at start
 */
public class Util
{
	private static IUtilUI ui;

	public static void setUI(IUtilUI utilUI)
	{
		ui = utilUI;
	}

	public static IUtilUI getUI()
	{
		return ui;
	}
}
