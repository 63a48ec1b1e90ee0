package com.ti.dvt.uia.dp;

/**
 * The UIA log data source
 */
public class UIALogSource
{
	/**
	 * Whether the collected data is flushed on error
	 */
	private static boolean flushOnError = true;

	public static void setFlushOnError(boolean flush)
	{
		flushOnError = flush;
	}

	public static boolean isFlushOnError()
	{
		return flushOnError;
	}
}
