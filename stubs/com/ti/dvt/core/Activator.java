// Stand-in for the DVT core plug-in's activator; it is also the activator of the stand-in bundle.
package com.ti.dvt.core;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class Activator extends Plugin
{
	private static Activator plugin;

	public static Activator getDefault()
	{
		return plugin;
	}

	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		super.stop(context);
	}
}
