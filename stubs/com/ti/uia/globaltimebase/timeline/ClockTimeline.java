// Stand-in for the global timebase's list of a timeline's clock settings.
package com.ti.uia.globaltimebase.timeline;

import java.util.ArrayList;

public class ClockTimeline extends ArrayList<ClockTimeline.ClockSettings>
{
	public static class ClockSettings
	{
		private final double ticksPerSecond;
		private final long cyclesPerTick;

		ClockSettings(double ticksPerSecond, long cyclesPerTick)
		{
			this.ticksPerSecond = ticksPerSecond;
			this.cyclesPerTick = cyclesPerTick;
		}

		public double getTicksPerSecond()
		{
			return ticksPerSecond;
		}

		public long getCyclesPerTick()
		{
			return cyclesPerTick;
		}
	}
}
