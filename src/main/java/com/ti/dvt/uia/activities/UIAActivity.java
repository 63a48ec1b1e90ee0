package com.ti.dvt.uia.activities;

import com.ti.dvt.uia.core.UIAEngine;

/**
 * The UIA activity; holds the factory that gives each engine its time server
 */
public class UIAActivity
{
	public interface ITimeServerFactory
	{
		public UIAEngine.ITimeServer createInstance(UIAEngine uiaEngine);
	}

	private static ITimeServerFactory timeserverFactory;

	public static ITimeServerFactory getTimeserverFactory()
	{
		return timeserverFactory;
	}

	public static void setTimeserverFactory(ITimeServerFactory factory)
	{
		timeserverFactory = factory;
	}
}
