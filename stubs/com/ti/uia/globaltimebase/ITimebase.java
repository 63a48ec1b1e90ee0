// Stand-in for the global timebase's timebase: named timelines, at most one of them global.
package com.ti.uia.globaltimebase;

import com.ti.uia.globaltimebase.timeline.EnumClockFormat;
import com.ti.uia.globaltimebase.timeline.Timeline;

public interface ITimebase
{
	public Timeline createTimeline(String name, EnumClockFormat clockFormat, double ticksPerSecond,
			long cyclesPerTick, boolean isGlobal) throws TimelineNameAlreadyInUseException;

	public Timeline getTimeline(String name);

	public Timeline getGlobalTimeline();
}
