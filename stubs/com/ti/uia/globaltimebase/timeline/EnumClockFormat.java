// Stand-in for the global timebase's clock formats.
package com.ti.uia.globaltimebase.timeline;

public enum EnumClockFormat
{
	TICKS
}
