// Stand-in for the global timebase's exception: a timeline has no sync point to correlate with.
package com.ti.uia.globaltimebase;

public class NoSyncPointDataException extends Exception
{
	public NoSyncPointDataException(String timeline)
	{
		super("No sync point data for timeline " + timeline);
	}
}
