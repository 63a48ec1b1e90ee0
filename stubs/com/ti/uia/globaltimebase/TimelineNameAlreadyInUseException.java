// Stand-in for the global timebase's exception: a timebase already holds a timeline of that name.
package com.ti.uia.globaltimebase;

public class TimelineNameAlreadyInUseException extends Exception
{
	public TimelineNameAlreadyInUseException(String timeline)
	{
		super("Timeline name already in use: " + timeline);
	}
}
