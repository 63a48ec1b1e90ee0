// Stand-in for the UIA host's endpoint: a target core with its meta model and time domain.
package com.ti.uia.host.core;

public class Endpoint
{
	public static class TimeDomain
	{
		private final long clockFrequency;
		private final long clockPerTick;

		public TimeDomain(long clockFrequency, long clockPerTick)
		{
			this.clockFrequency = clockFrequency;
			this.clockPerTick = clockPerTick;
		}

		public long getClockFrequency()
		{
			return clockFrequency;
		}

		public long getClockPerTick()
		{
			return clockPerTick;
		}
	}

	private final String name;
	private final EndpointMetaModel metaModel;
	private final TimeDomain timeDomain;

	public Endpoint(String name, EndpointMetaModel metaModel, TimeDomain timeDomain)
	{
		this.name = name;
		this.metaModel = metaModel;
		this.timeDomain = timeDomain;
	}

	public String getName()
	{
		return name;
	}

	public EndpointMetaModel getMetaModel()
	{
		return metaModel;
	}

	public TimeDomain getTimeDomain()
	{
		return timeDomain;
	}
}
