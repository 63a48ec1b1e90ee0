// Stand-in for the global timebase's sync point: one local tick count taken at one global tick count.
package com.ti.uia.globaltimebase.timeline;

public class SyncPointEvent
{
	final int serialNumber;
	final long localTickCount;
	final long globalTickCount;
	final Object tag;

	public SyncPointEvent(int serialNumber, long localTickCount, long globalTickCount, Object tag)
	{
		this.serialNumber = serialNumber;
		this.localTickCount = localTickCount;
		this.globalTickCount = globalTickCount;
		this.tag = tag;
	}
}
