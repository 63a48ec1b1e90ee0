// Stand-in for the global timebase's timeline: one clock, its sync points with the global timeline, its zero.
package com.ti.uia.globaltimebase.timeline;

import com.ti.uia.globaltimebase.EnumTickCountUnits;
import com.ti.uia.globaltimebase.EnumTimeUnits;
import com.ti.uia.globaltimebase.ITimebase;
import com.ti.uia.globaltimebase.NoSyncPointDataException;

import java.util.TreeMap;

public class Timeline
{
	private final ITimebase timebase;
	private final String name;
	private final boolean isGlobal;
	private final ClockTimeline clockSettings = new ClockTimeline();
	// Sync points by their local tick count
	private final TreeMap<Long, SyncPointEvent> syncPoints = new TreeMap<Long, SyncPointEvent>();
	private long zeroTickCount = 0;
	private boolean timeToTickCountConversionSupported = true;

	public Timeline(ITimebase timebase, String name, double ticksPerSecond, long cyclesPerTick, boolean isGlobal)
	{
		this.timebase = timebase;
		this.name = name;
		this.isGlobal = isGlobal;
		clockSettings.add(new ClockTimeline.ClockSettings(ticksPerSecond, cyclesPerTick));
	}

	public String getName()
	{
		return name;
	}

	public ClockTimeline getClockSettingsList()
	{
		return clockSettings;
	}

	private double getTicksPerSecond()
	{
		return clockSettings.get(0).getTicksPerSecond();
	}

	public double getTime(long ticks, EnumTimeUnits unit, boolean fromZero)
	{
		long fromTicks = fromZero ? ticks - zeroTickCount : ticks;
		return fromTicks * (double) unit.getLong() / getTicksPerSecond();
	}

	public void addSyncPointEvent(SyncPointEvent event, boolean notify)
	{
		syncPoints.put(event.localTickCount, event);
	}

	public boolean isCorrelatedTimeAvailable(long tickCount, EnumTickCountUnits units, boolean fromZero, Object context)
	{
		return isGlobal || (!syncPoints.isEmpty() && timebase.getGlobalTimeline() != null);
	}

	public long getGlobalTickCount(long localTickCount) throws NoSyncPointDataException
	{
		if (isGlobal)
		{
			return localTickCount;
		}
		SyncPointEvent sync = nearestSyncPoint(localTickCount, false);
		return sync.globalTickCount + Math.round((localTickCount - sync.localTickCount)
				* timebase.getGlobalTimeline().getTicksPerSecond() / getTicksPerSecond());
	}

	public long getLocalTickCount(long globalTickCount, boolean fromZero) throws NoSyncPointDataException
	{
		if (isGlobal)
		{
			return globalTickCount;
		}
		SyncPointEvent sync = nearestSyncPoint(globalTickCount, true);
		return sync.localTickCount + Math.round((globalTickCount - sync.globalTickCount)
				* getTicksPerSecond() / timebase.getGlobalTimeline().getTicksPerSecond());
	}

	/**
	 * The last sync point at or below the tick count, local or global; the first one when none is
	 */
	private SyncPointEvent nearestSyncPoint(long tickCount, boolean global) throws NoSyncPointDataException
	{
		if (syncPoints.isEmpty() || timebase.getGlobalTimeline() == null)
		{
			throw new NoSyncPointDataException(name);
		}
		SyncPointEvent nearest = syncPoints.firstEntry().getValue();
		for (SyncPointEvent sync : syncPoints.values())
		{
			if ((global ? sync.globalTickCount : sync.localTickCount) <= tickCount)
			{
				nearest = sync;
			}
		}
		return nearest;
	}

	/**
	 * Keeps the zero; the time server sets it on the global timeline, whose local ticks are global ticks
	 */
	public void setZeroFromGlobalTickCount(long globalTickCount, boolean notify)
	{
		zeroTickCount = globalTickCount;
	}

	public long getZeroTickCount(EnumTickCountUnits units, Object context)
	{
		return zeroTickCount;
	}

	public void setIsTimeToTickCountConversionSupported(boolean supported)
	{
		timeToTickCountConversionSupported = supported;
	}
}
