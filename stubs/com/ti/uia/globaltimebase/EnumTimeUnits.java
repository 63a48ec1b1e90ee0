// Stand-in for the global timebase's time units; getLong() is the unit's count per second.
package com.ti.uia.globaltimebase;

public enum EnumTimeUnits
{
	SECONDS(1L), MILLISECONDS(1000L), MICROSECONDS(1000000L), NANOSECONDS(1000000000L), PICOSECONDS(1000000000000L);

	private final long perSecond;

	private EnumTimeUnits(long perSecond)
	{
		this.perSecond = perSecond;
	}

	public long getLong()
	{
		return perSecond;
	}
}
