// Stand-in for the UIA host's endpoint meta model: the clocks an endpoint reports; null means not reported.
package com.ti.uia.host.core;

public class EndpointMetaModel
{
	public static class Clock
	{
		public final long frequency;

		public Clock(long frequency)
		{
			this.frequency = frequency;
		}
	}

	public static class Timer
	{
		public final Clock clock;
		public final long cyclesPerTick;

		public Timer(Clock clock, long cyclesPerTick)
		{
			this.clock = clock;
			this.cyclesPerTick = cyclesPerTick;
		}
	}

	public static class EventCorrelation
	{
		public final Timer globalTimer;
		public final Timer cpuTimer;

		public EventCorrelation(Timer globalTimer, Timer cpuTimer)
		{
			this.globalTimer = globalTimer;
			this.cpuTimer = cpuTimer;
		}
	}

	private final EventCorrelation eventCorrelation;
	private final Clock cpuClock;

	public EndpointMetaModel(EventCorrelation eventCorrelation, Clock cpuClock)
	{
		this.eventCorrelation = eventCorrelation;
		this.cpuClock = cpuClock;
	}

	public EventCorrelation getEventCorrelation()
	{
		return eventCorrelation;
	}

	public Clock getCpuClock()
	{
		return cpuClock;
	}
}
