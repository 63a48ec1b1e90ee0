package com.ti.dvt.uia;

import com.ti.dvt.uia.utils.IUtilUI;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * This class is for logging messages
 */
public class Logger
{

	public static String pluginID = "com.ti.dvt.uia";

	/**
	 * Map UtilUI Status to eclipse status
	 * 
	 * @param status
	 *            Status to map
	 * @return new mapped status
	 */
	public static IStatus mapStatus(IUtilUI.IStatus status)
	{
		IStatus rc = null;
		// Children are mapped recursively, so nested multi-statuses keep their tree shape.
		if (status.isMultiStatus())
		{
			rc = new MultiStatus(status.getPlugin(),
					status.getCode(), status.getMessage(), status.getException());
			for (int i = 0; i < status.getChildren().length; i++)
				((MultiStatus) rc).add(mapStatus(status.getChildren()[i]));
		}
		else
		{
			rc = new Status(status.getServerity(),
					status.getPlugin(), status.getCode(), status.getMessage(),
					status.getException());
		}
		return rc;
	}

	/**
	 * Log Status in the eclipse log file
	 * 
	 * @param status
	 *            Status to write to log file
	 */
	public static void logStatus(IUtilUI.IStatus status)
	{
		// A null status is silently ignored.
		if (status == null)
			return;
		IStatus stat = mapStatus(status);
		// Nothing is logged when the "scripting" property is "true" or when the plug-in is not
		// started.
		if(!Boolean.valueOf(System.getProperty("scripting")).booleanValue())
		{
			if(Activator.getDefault() != null && Activator.getDefault().getLog() !=null)
				Activator.getDefault().getLog().log(stat);
		}
	}
}
