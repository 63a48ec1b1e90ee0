package com.ti.dvt.uia;

import com.ti.dvt.control.engine.core.ControlEngine;
import com.ti.dvt.uia.affsup.UIAActivitySup;
import com.ti.dvt.uia.dp.UIALogSource;
import com.ti.dvt.uia.utils.PersistState;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends Plugin implements IWorkbenchListener
{

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ti.dvt.uia";
	// The shared instance
	private static Activator plugin;
	// The bundle context of this plug-in
	private BundleContext bundleContext;

	/**
	 * The constructor
	 */
	public Activator()
	{	
		// Touches the core plug-in's shared instance so its class is loaded before this plug-in
		// starts. The returned value is not used.
		com.ti.dvt.core.Activator.getDefault();

	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault()
	{
		return plugin;
	}

	/**
	 * Get The BundleContext for the plugin
	 * 
	 * @return BundleContext
	 */
	public BundleContext getBundleContext()
	{
		return bundleContext;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception
	{
		super.start(context);

		bundleContext = context;
		
		plugin = this;	
		// This must run after plugin is set, because it reads the bundle through getDefault().
		symbolicName = getDefault().getBundle().getSymbolicName();
		// Only a debug option equal to "true" (in any case) enables tracing. A missing option
		// gives false.
		debug=Boolean.valueOf(Platform.getDebugOption(symbolicName+"/debug")).booleanValue();
		// Keep the data on error if the external flag asks for it
		boolean keep = (Boolean.valueOf(System.getProperty("dvt.uia.KeepDataOnError")).booleanValue());
		// Only an explicit "true" property turns flushing off. Otherwise UIALogSource is left
		// unchanged.
		if(keep)
		{
			UIALogSource.setFlushOnError(false);
		}
		
		// The constructor registers the instance with Util, so no reference is kept here.
		new UtilUI();
		ControlEngine.get();
		UIAActivitySup.InitTimeBaseServerFactory();
		
		// Set the state store file path
		PersistState.setFileName(getStateLocation().toOSString()
				+ File.separator + "RunDialog.xml");
		
	}

	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception
	{
		// This is cleared before super.stop, so getDefault() returns null from here on. Logger
		// checks for that.
		plugin = null;
		super.stop(context);
	}

	public boolean preShutdown(IWorkbench workbench, boolean forced)
	{

		return false;
	}

	public void postShutdown(IWorkbench workbench)
	{
	}

	public static  boolean debug = false;
	private static String symbolicName = "";
	
	public static void trace(String message)
	{
		// Both the platform debug mode and this plug-in's debug option must be on.
		if (Platform.inDebugMode() && debug)
		{
			System.out.println(
				"[" + System.currentTimeMillis() + "]:[" + symbolicName
					+ "]-" + Thread.currentThread().getName() + ":" + message);
		}
	}
}
