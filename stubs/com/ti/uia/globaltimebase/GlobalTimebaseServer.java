// Stand-in for the global timebase server: the one server, holding sessions of timebases by name.
package com.ti.uia.globaltimebase;

import com.ti.uia.globaltimebase.timeline.EnumClockFormat;
import com.ti.uia.globaltimebase.timeline.Timeline;

import java.util.HashMap;
import java.util.Map;

public class GlobalTimebaseServer
{
	private static class Timebase implements ITimebase
	{
		private final Map<String, Timeline> timelines = new HashMap<String, Timeline>();
		private Timeline globalTimeline;

		public Timeline createTimeline(String name, EnumClockFormat clockFormat, double ticksPerSecond,
				long cyclesPerTick, boolean isGlobal) throws TimelineNameAlreadyInUseException
		{
			if (timelines.containsKey(name))
			{
				throw new TimelineNameAlreadyInUseException(name);
			}
			Timeline timeline = new Timeline(this, name, ticksPerSecond, cyclesPerTick, isGlobal);
			timelines.put(name, timeline);
			if (isGlobal)
			{
				globalTimeline = timeline;
			}
			return timeline;
		}

		public Timeline getTimeline(String name)
		{
			return timelines.get(name);
		}

		public Timeline getGlobalTimeline()
		{
			return globalTimeline;
		}
	}

	private static class TimebaseSession implements ISession
	{
		private final Map<String, ITimebase> timebases = new HashMap<String, ITimebase>();

		public ITimebase createTimebase(String name, boolean isMaster)
		{
			ITimebase timebase = new Timebase();
			timebases.put(name, timebase);
			return timebase;
		}

		public void removeTimebase(String name)
		{
			timebases.remove(name);
		}
	}

	private static final GlobalTimebaseServer instance = new GlobalTimebaseServer();
	private final Map<String, ISession> sessions = new HashMap<String, ISession>();

	public static GlobalTimebaseServer getInstance()
	{
		return instance;
	}

	public synchronized ISession createSession(String name)
	{
		return sessions.computeIfAbsent(name, n -> new TimebaseSession());
	}

	public synchronized void releaseSession(ISession session)
	{
		sessions.values().remove(session);
	}
}
