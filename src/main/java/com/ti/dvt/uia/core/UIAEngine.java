package com.ti.dvt.uia.core;

import com.ti.dvt.uia.activities.UIAActivity;
import com.ti.uia.host.core.Session;

/**
 * The engine of one UIA session
 */
public class UIAEngine
{
	/**
	 * The name of the global timeline
	 */
	public static final String defaultGlobalName = "Global";

	/**
	 * Correlates the clocks of the session's endpoints
	 */
	public interface ITimeServer
	{
		public enum TimeUnit
		{
			SECONDS, MILLISECONDS, MICROSECONDS, NANOSECONDS, PICOSECONDS
		}

		public enum Event
		{
			SYNC, AFTER_RESET, AFTER_HALT, AFTER_SUSPEND, AFTER_FREQ_CHANGE
		}

		public String getGlobalTimelineName();

		public Double fromTicksToTime(String timelineName, long ticks, TimeUnit timeUnit);

		public Long toGlobal(String timeline, long localTime);

		public Long toTimeline(String srcTimeline, long srcLocalTime, String toTimeline);

		public void onSyncPointEvent(String timeline, Event event, Integer serialNum, Long localTime, Long globalTime,
				Long localFreq, Long globalFreq, Long localCyclesPerTick, Long globalCyclesPerTick, Object tag);

		public void onGlobalZero(long globalTicks);

		public void shutdown();
	}

	private final Session uiaSession;
	private final ITimeServer timeServer;

	public UIAEngine(Session uiaSession)
	{
		this.uiaSession = uiaSession;
		// The session is set first: the time server reads it while it builds the timelines.
		UIAActivity.ITimeServerFactory factory = UIAActivity.getTimeserverFactory();
		timeServer = (factory == null) ? null : factory.createInstance(this);
	}

	public Session getUiaSession()
	{
		return uiaSession;
	}

	public ITimeServer getTimeServer()
	{
		return timeServer;
	}
}
