// Stand-in for the global timebase's tick count units.
package com.ti.uia.globaltimebase;

public enum EnumTickCountUnits
{
	TICKS
}
