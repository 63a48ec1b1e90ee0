/*
 * Connects a UIA engine to the global timebase library so tick counts from different endpoints can
 * be correlated. InitTimeBaseServerFactory installs a factory that builds one TimeServer per
 * engine. On construction the server opens a timebase session named after the engine's UIA
 * session. It then creates tick-based timelines for the endpoints, and possibly a global timeline,
 * from each endpoint's correlation metadata. Conversion calls find timelines by name on the master
 * timebase, while sync-point callbacks record the correlation data those conversions read.
 * shutdown releases the session.
 */
package com.ti.dvt.uia.affsup;

import com.ti.dvt.datamodel.ui.Logger;
import com.ti.dvt.uia.activities.UIAActivity;
import com.ti.dvt.uia.core.UIAEngine;
import com.ti.uia.globaltimebase.EnumTickCountUnits;
import com.ti.uia.globaltimebase.EnumTimeUnits;
import com.ti.uia.globaltimebase.GlobalTimebaseServer;
import com.ti.uia.globaltimebase.ISession;
import com.ti.uia.globaltimebase.ITimebase;
import com.ti.uia.globaltimebase.NoSyncPointDataException;
import com.ti.uia.globaltimebase.TimelineNameAlreadyInUseException;
import com.ti.uia.globaltimebase.timeline.ClockTimeline;
import com.ti.uia.globaltimebase.timeline.EnumClockFormat;
import com.ti.uia.globaltimebase.timeline.SyncPointEvent;
import com.ti.uia.globaltimebase.timeline.Timeline;
import com.ti.uia.host.core.Endpoint;
import com.ti.uia.host.core.EndpointMetaModel;
import com.ti.uia.host.core.Session;

public class UIAActivitySup
{
	/**
	 * Each createInstance call builds a new TimeServer, which reads the engine's UIA session at
	 * once, so the session should already be set up when the factory runs.
	 */
	public static class TimeBaseServerFactory implements UIAActivity.ITimeServerFactory
	{
		public UIAEngine.ITimeServer createInstance(UIAEngine uiaEngine)
		{
			return new TimeServer(uiaEngine);
		}
	}
	
	public static class TimeServer implements UIAEngine.ITimeServer
	{
		/**
		 * Owned by this server: released before initTimelines makes a new one, and released and
		 * cleared in shutdown.
		 */
		ISession timebaseSession = null;
		/**
		 * Stays null when the engine or its UIA session is missing; every public method checks it
		 * first and returns null or does nothing.
		 */
		ITimebase masterTimebase = null;
		UIAEngine uiaEngine = null;
		/**
		 * Passed to getTime so times can be measured from the zero reference; also gates
		 * onGlobalZero and updateZeroRef.
		 */
		boolean offsetFromZeroRef = false;

		public TimeServer(UIAEngine uiaEngine)
		{
			this.uiaEngine = uiaEngine;
			// Timelines are built here, so whatever endpoints the session has at this moment are
			// the ones that get timelines.
			initTimelines();
		}

		
		/**
		 * Null both when there is no timebase and when no global timeline was created, e.g. a
		 * multicore session with no global timer.
		 */
		public String getGlobalTimelineName()
		{
			if (masterTimebase == null)
			{
				return null;
			}
			
			if( masterTimebase.getGlobalTimeline() == null )
			{
				return null;
			}
			
			return masterTimebase.getGlobalTimeline().getName();
		}
		
		
		/**
		 * Any TimeUnit constant not listed maps to null, which fromTicksToTime treats as
		 * unsupported.
		 */
		private EnumTimeUnits mapTimeUnit(TimeUnit timeUnit)
		{
			EnumTimeUnits eTimeUnits = null;
			
			switch(timeUnit) 
			{
				case SECONDS:
					eTimeUnits = EnumTimeUnits.SECONDS;
					break;
				case MILLISECONDS:
					eTimeUnits = EnumTimeUnits.MILLISECONDS;
					break;
				case MICROSECONDS:
					eTimeUnits = EnumTimeUnits.MICROSECONDS;
					break;
				case NANOSECONDS:
					eTimeUnits = EnumTimeUnits.NANOSECONDS;
					break;
				case PICOSECONDS:
					eTimeUnits = EnumTimeUnits.PICOSECONDS;
					break;				
			}
			
			return eTimeUnits;			
		}
		/**
		 * Returns null for a missing timebase, an unknown timeline name or an unmapped unit;
		 * otherwise the library scales the ticks by that timeline's clock settings.
		 */
		public Double fromTicksToTime(
				String timelineName,
				long ticks, 
				TimeUnit timeUnit)
		{
			if (masterTimebase == null)
			{
				return null;
			}

			Timeline timeline = masterTimebase.getTimeline(timelineName);
			
			if( timeline == null )
			{
				return null;
			}
			
			EnumTimeUnits eTimeUnits = mapTimeUnit(timeUnit);
			
			if( eTimeUnits == null )
			{
				return null;
			}
			
			return timeline.getTime(ticks, eTimeUnits, offsetFromZeroRef);
		}

		/**
		 * The availability check comes first, and NoSyncPointDataException is still caught, so
		 * null here means no correlated value rather than an error.
		 */
		public Long toGlobal(String timeline, long localTime)
		{
			if (masterTimebase == null)
			{
				return null;
			}

			Timeline timelineObj = masterTimebase.getTimeline(timeline);
			if (timelineObj == null)
			{
				return null;
			}
			
			if( timelineObj.isCorrelatedTimeAvailable( localTime, EnumTickCountUnits.TICKS, false, null ) == false )
			{
				return null;
			}

			try
			{
				return timelineObj.getGlobalTickCount(localTime);
			}
			catch (NoSyncPointDataException e)
			{
			}

			return null;

		}

		/**
		 * Converts in two hops through global ticks: the source local count becomes a global tick
		 * count, which the target timeline maps back to its own local count.
		 */
		public Long toTimeline(String srcTimeline, long srcLocalTime, String toTimeline)
		{
			if (masterTimebase == null)
			{
				return null;
			}

			Timeline srcTimelineObj = masterTimebase.getTimeline(srcTimeline);
			Timeline toTimelineObj = masterTimebase.getTimeline(toTimeline);

			if ((srcTimelineObj == null) || (toTimelineObj == null))
			{
				return null;
			}

			try
			{
				if( srcTimelineObj.isCorrelatedTimeAvailable( srcLocalTime, EnumTickCountUnits.TICKS, false, null ) == false )
				{
					return null;
				}

				long globalTime = srcTimelineObj.getGlobalTickCount(srcLocalTime);

				return toTimelineObj.getLocalTickCount(globalTime, false);
			}
			catch (NoSyncPointDataException e)
			{
			}

			return null;
		}

		/**
		 * A null timeline name targets the global timeline.
		 */
		public void onSyncPointEvent(String timeline, Event event, Integer serialNum, Long localTime, Long globalTime,
				Long localFreq, Long globalFreq, Long localCyclesPerTick, Long globalCyclesPerTick, Object tag)
		{
			if (masterTimebase == null)
			{
				return;
			}

			Timeline timelineObj = null;

			if (timeline == null)
			{
				timelineObj = masterTimebase.getGlobalTimeline();
			}
			else
			{
				timelineObj = masterTimebase.getTimeline(timeline);
			}

			if (timelineObj == null)
			{
				return;
			}

			switch (event)
			{
			case SYNC:
				// Events missing a serial number, local time or global time are dropped rather
				// than stored half-filled.
				if (serialNum != null && localTime != null && globalTime != null)
				{
					SyncPointEvent syncEvent = new SyncPointEvent(serialNum, localTime, globalTime, tag);
					timelineObj.addSyncPointEvent(syncEvent, false);
				}
				break;
			// These lifecycle events record a sync point exactly as SYNC does; event kinds not
			// listed are ignored.
			case AFTER_RESET:
			case AFTER_HALT:
			case AFTER_SUSPEND:
			case AFTER_FREQ_CHANGE:
				if (serialNum != null && localTime != null && globalTime != null)
				{
					SyncPointEvent syncEvent = new SyncPointEvent(serialNum, localTime, globalTime, tag);
					timelineObj.addSyncPointEvent(syncEvent, false);
				}
				break;
			}
		}

		/**
		 * Moves the global timeline's zero to the given global tick count, only when
		 * offsetFromZeroRef is set.
		 */
		public void onGlobalZero(long globalTicks)
		{
			if( (masterTimebase != null) && offsetFromZeroRef )
			{
				Timeline globalTimeline = masterTimebase.getGlobalTimeline();
				if( globalTimeline == null )
				{
					return;
				}
				
				globalTimeline.setZeroFromGlobalTickCount(globalTicks, true );
			}
		}
		
		/**
		 * Keeps the zero reference at the earliest global tick seen; a zero tick count of 0 counts
		 * as unset. Example: zero at 5000 and globalTicks 4200 moves zero to 4200, while
		 * globalTicks 6000 leaves it at 5000.
		 */
		void updateZeroRef( long globalTicks, Timeline timelineObj, long localTicks )
		{
			if( (masterTimebase != null) && offsetFromZeroRef )
			{
				Timeline globalTimeline = masterTimebase.getGlobalTimeline();
				if( globalTimeline == null )
				{
					return;
				}
				
				long zeroTickCount = globalTimeline.getZeroTickCount(EnumTickCountUnits.TICKS, null);
				
				if( (zeroTickCount == 0) || (globalTicks < zeroTickCount) )
				{
					onGlobalZero( globalTicks );
				}				
			}
		}
		
		void initTimelines()
		{
			// Releasing the earlier session first means calling this again rebuilds from scratch
			// instead of keeping two sessions open.
			if( timebaseSession != null )
			{
				GlobalTimebaseServer.getInstance().releaseSession(timebaseSession);
			}
			
			if( uiaEngine == null )
			{
				return;
			}
			
			Session uiaSession = uiaEngine.getUiaSession();
			if( uiaSession == null )
			{
				return;
			}
			
			timebaseSession = GlobalTimebaseServer.getInstance().createSession(uiaSession.getName());
			// Clears any timebase already registered under this name so createTimebase starts
			// empty.
			timebaseSession.removeTimebase(uiaSession.getName());
			masterTimebase = timebaseSession.createTimebase(uiaSession.getName(), true);
			
			// A single endpoint takes its own path, where the endpoint's timeline can itself serve
			// as the global one.
			if( uiaSession.getEndpoints().size() == 1 /* single core scenario */ )
			{
				initSingleCoreTimeline();
				return;
			}
			
			Timeline globalTimeline = null;
			// Only the first endpoint that has a global timer defines the global timeline; later
			// global timers are skipped. Each endpoint's own timeline is named after the endpoint
			// and is not global.
			for( Endpoint endpt : uiaSession.getEndpoints().values() )
			{
				Timeline endpointTimeline = null;
				
				EndpointMetaModel.EventCorrelation sync = endpt.getMetaModel().getEventCorrelation();
				
				try 
				{
					if( sync != null )
					{
						if( (sync.globalTimer != null) && (globalTimeline == null) )
						{
							globalTimeline = masterTimebase.createTimeline(UIAEngine.defaultGlobalName, EnumClockFormat.TICKS, sync.globalTimer.clock.frequency, sync.globalTimer.cyclesPerTick, true);
						}
						
						if( sync.cpuTimer != null  )
						{
							endpointTimeline = masterTimebase.createTimeline(endpt.getName(), EnumClockFormat.TICKS, sync.cpuTimer.clock.frequency, sync.cpuTimer.cyclesPerTick, false);
						}
					}
					else
					{
						
						// Without correlation data the CPU clock frequency is used with one cycle
						// per tick.
						EndpointMetaModel.Clock cpuClk = endpt.getMetaModel().getCpuClock();
						if( cpuClk != null )
						{
							endpointTimeline = masterTimebase.createTimeline(endpt.getName(), EnumClockFormat.TICKS, cpuClk.frequency, 1, false);
						}
					}
					
					// no CPU timer or CPU clock: fall back to the endpoint's time domain
					if( endpointTimeline == null )
					{
						endpointTimeline = createDefaultEndptTimeline(endpt, false);
					}
				} 
				catch (TimelineNameAlreadyInUseException e1) 
				{
					// A name clash only loses that endpoint's timeline; the loop goes on with the
					// next endpoint.
					e1.printStackTrace();
				}
			}
			
			// Endpoint timelines still exist here, but no global timeline does, so
			// getGlobalTimelineName returns null.
			if( globalTimeline == null )
			{
				Logger.warn("UIA: No Sync information for multicore correlation.");
			}
		}
		
		/**
		 * Uses the single endpoint. With both timers it builds separate global and endpoint
		 * timelines. With only a global timer it builds just the global-named one. With only a CPU
		 * timer or CPU clock, the endpoint timeline is flagged global.
		 */
		private void initSingleCoreTimeline()
		{
			Session uiaSession = uiaEngine.getUiaSession();

			Endpoint endpt = uiaSession.getEndpoints().values().iterator().next();
			
			Timeline globalTimeline = null;
			Timeline endpointTimeline = null;

			EndpointMetaModel.EventCorrelation sync = endpt.getMetaModel().getEventCorrelation();

			try {
				if (sync != null) {
					if ((sync.globalTimer != null) && (sync.cpuTimer != null)) {
						globalTimeline = masterTimebase.createTimeline(UIAEngine.defaultGlobalName,
								EnumClockFormat.TICKS, sync.globalTimer.clock.frequency, sync.globalTimer.cyclesPerTick,
								true);
						endpointTimeline = masterTimebase.createTimeline(endpt.getName(), EnumClockFormat.TICKS,
								sync.cpuTimer.clock.frequency, sync.cpuTimer.cyclesPerTick, false);
					} else if ((sync.globalTimer != null) && (sync.cpuTimer == null)) {
						endpointTimeline = masterTimebase.createTimeline(UIAEngine.defaultGlobalName,
								EnumClockFormat.TICKS, sync.globalTimer.clock.frequency, sync.globalTimer.cyclesPerTick,
								true);
					} else if ((sync.globalTimer == null) && (sync.cpuTimer != null)) {
						// only a CPU timer is given: the endpoint timeline serves as the global one
						endpointTimeline = masterTimebase.createTimeline(endpt.getName(), EnumClockFormat.TICKS,
								sync.cpuTimer.clock.frequency, sync.cpuTimer.cyclesPerTick, true);
					}
				} else {

					EndpointMetaModel.Clock cpuClk = endpt.getMetaModel().getCpuClock();
					if (cpuClk != null) {
						endpointTimeline = masterTimebase.createTimeline(endpt.getName(), EnumClockFormat.TICKS,
								cpuClk.frequency, 1, true);
					}
				}

				// if both the globaltimer and cputimer are missing.
				if ((globalTimeline == null) && (endpointTimeline == null)) {
					// Neither timer nor CPU clock gave a timeline, so the endpoint's time domain
					// is used and the result is flagged global.
					endpointTimeline = createDefaultEndptTimeline(endpt, true);
				}

			} catch (TimelineNameAlreadyInUseException e1) {
				e1.printStackTrace();
			}
		}

		private Timeline createDefaultEndptTimeline(Endpoint endpt, boolean isGlobal) throws TimelineNameAlreadyInUseException {
			Timeline endpointTimeline = null;
			
			// A zero time-domain frequency cannot give a tick rate, so a nanosecond-based timeline
			// is made and time-to-tick conversion is turned off on it.
			if( endpt.getTimeDomain().getClockFrequency() == 0 )
			{
				endpointTimeline = masterTimebase.createTimeline(endpt.getName(), EnumClockFormat.TICKS, EnumTimeUnits.NANOSECONDS.getLong(), 1, isGlobal);
				endpointTimeline.setIsTimeToTickCountConversionSupported(false);
			}
			else
			{
				// Ticks per second is clock frequency divided by clocks per tick, in double
				// arithmetic: 200,000,000 Hz at 2 clocks per tick gives 100,000,000 ticks per
				// second.
				endpointTimeline = masterTimebase.createTimeline(endpt.getName(), EnumClockFormat.TICKS, 
						((double)endpt.getTimeDomain().getClockFrequency()/endpt.getTimeDomain().getClockPerTick()), endpt.getTimeDomain().getClockPerTick(), isGlobal);
			}
			return endpointTimeline;
		}

		private Timeline cloneTimelineToGlobal(Timeline endpointTimeline) throws TimelineNameAlreadyInUseException 
		{
			Timeline globalTimeline = null;
			// The new global timeline copies the first clock setting, so it ticks at the
			// endpoint's rate.
			ClockTimeline clkTimeLine = endpointTimeline.getClockSettingsList();
			globalTimeline = masterTimebase.createTimeline(UIAEngine.defaultGlobalName, EnumClockFormat.TICKS,
					clkTimeLine.get(0).getTicksPerSecond(), clkTimeLine.get(0).getCyclesPerTick(), true);
			// A sync point with serial 0 ties endpoint tick 0 to global tick 0, making the two
			// timelines correspond one to one.
			endpointTimeline.addSyncPointEvent(new SyncPointEvent(0, 0, 0, null), false);
			return globalTimeline;
		}
		
		@Override 
		protected void finalize() throws Throwable {
		     shutdown();
		}

		public void shutdown()
		{
			// Clearing the field after release makes repeat calls, including the one from
			// finalize, do nothing.
			if( timebaseSession != null )
			{
				GlobalTimebaseServer.getInstance().releaseSession( timebaseSession );
				timebaseSession = null;
			}			
		}
		
	}

	public static void InitTimeBaseServerFactory()
	{
		
		UIAActivity.getTimeserverFactory();
		// Every TimeServer that UIAActivity creates after this call is backed by the global
		// timebase.
		UIAActivity.setTimeserverFactory(new UIAActivitySup.TimeBaseServerFactory());
	}	
}
