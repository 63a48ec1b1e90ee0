package com.ti.dvt.uia.affsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.ti.dvt.uia.core.UIAEngine;
import com.ti.dvt.uia.core.UIAEngine.ITimeServer.Event;
import com.ti.dvt.uia.core.UIAEngine.ITimeServer.TimeUnit;
import com.ti.uia.globaltimebase.GlobalTimebaseServer;
import com.ti.uia.globaltimebase.ISession;
import com.ti.uia.host.core.Endpoint;
import com.ti.uia.host.core.EndpointMetaModel;
import com.ti.uia.host.core.EndpointMetaModel.Clock;
import com.ti.uia.host.core.EndpointMetaModel.Timer;
import com.ti.uia.host.core.Session;

import org.junit.Test;

public class TimeServerTest
{
	private static final String GLOBAL = UIAEngine.defaultGlobalName;

	/**
	 * A timer on a clock of the given frequency; every timer here uses 1 as the second argument.
	 */
	private static Timer timer(long frequency)
	{
		return new Timer(new Clock(frequency), 1);
	}

	private static Endpoint endpoint(String name, Timer global, Timer cpu, Clock cpuClock, long frequency, long perTick)
	{
		// An endpoint with neither timer gets no event correlation at all, rather than an empty
		// one.
		EndpointMetaModel.EventCorrelation sync = (global == null && cpu == null) ? null
				: new EndpointMetaModel.EventCorrelation(global, cpu);
		return new Endpoint(name, new EndpointMetaModel(sync, cpuClock), new Endpoint.TimeDomain(frequency, perTick));
	}

	private static UIAActivitySup.TimeServer server(Endpoint... endpoints)
	{
		// The factory is installed before each engine is built, because the UIAEngine constructor
		// reads it and leaves the time server null when it is unset.
		UIAActivitySup.InitTimeBaseServerFactory();
		return (UIAActivitySup.TimeServer) new UIAEngine(new Session("session", endpoints)).getTimeServer();
	}

	private static void sync(UIAEngine.ITimeServer server, String timeline, Event event, Long local, Long global)
	{
		// Serial number 1 and null frequencies, cycles and tag, so only the local and global tick
		// counts vary between calls.
		server.onSyncPointEvent(timeline, event, 1, local, global, null, null, null, null, null);
	}

	@Test
	public void correlatesTwoEndpoints()
	{
		// cpu0 has a 100 MHz global timer and a 200 MHz CPU timer; cpu1 has only a 50 MHz CPU
		// timer.
		UIAEngine.ITimeServer server = server(
				endpoint("cpu0", timer(100000000), timer(200000000), null, 0, 1),
				endpoint("cpu1", null, timer(50000000), null, 0, 1));
		sync(server, "cpu0", Event.SYNC, 1000L, 500L);
		sync(server, "cpu1", Event.AFTER_HALT, 0L, 0L);
		assertEquals(GLOBAL, server.getGlobalTimelineName());
		// 500 + (3000 - 1000) * 100 MHz / 200 MHz
		assertEquals(Long.valueOf(1500), server.toGlobal("cpu0", 3000));
		// global 1500 at 100 MHz is 750 ticks at 50 MHz
		assertEquals(Long.valueOf(750), server.toTimeline("cpu0", 3000, "cpu1"));
		// 750 ticks at 50 MHz is 750 / 50,000,000 s, which is 15 µs.
		assertEquals(15.0, server.fromTicksToTime("cpu1", 750, TimeUnit.MICROSECONDS), 1e-9);
	}

	@Test
	public void buildsTheTimelineOfOneEndpoint()
	{
		Timer global = timer(100), cpu = timer(200);
		// With both timers, the global timeline takes the default name Global.
		assertEquals(GLOBAL, server(endpoint("cpu", global, cpu, null, 0, 1)).getGlobalTimelineName());
		// With only a global timer at 100 Hz, 100 ticks on the Global timeline are 1 s.
		assertEquals(1.0, server(endpoint("cpu", global, null, null, 0, 1)).fromTicksToTime(GLOBAL, 100, TimeUnit.SECONDS), 1e-9);
		UIAEngine.ITimeServer cpuOnly = server(endpoint("cpu", null, cpu, null, 0, 1));
		// With only a CPU timer, the endpoint's own timeline is the global one, so toGlobal
		// returns the local count 7 unchanged.
		assertEquals("cpu", cpuOnly.getGlobalTimelineName());
		assertEquals(Long.valueOf(7), cpuOnly.toGlobal("cpu", 7));
		// A 1000 Hz CPU clock makes one tick 1 ms.
		assertEquals(1.0, server(endpoint("cpu", null, null, new Clock(1000), 0, 1)).fromTicksToTime("cpu", 1, TimeUnit.MILLISECONDS), 1e-9);
		// With no timing data, 5 ticks read as 5 ns, which is one tick per nanosecond.
		assertEquals(5.0, server(endpoint("cpu", null, null, null, 0, 1)).fromTicksToTime("cpu", 5, TimeUnit.NANOSECONDS), 1e-9);
		// 200 MHz at 8 clocks a tick is 25,000,000 ticks a second
		UIAEngine.ITimeServer timeDomain = server(endpoint("cpu", null, null, null, 200000000, 8));
		assertEquals("cpu", timeDomain.getGlobalTimelineName());
		// One tick at 25,000,000 ticks a second is 40 ns, which is 40,000 ps.
		assertEquals(40000.0, timeDomain.fromTicksToTime("cpu", 1, TimeUnit.PICOSECONDS), 1e-6);
	}

	@Test
	public void answersNullWithoutCorrelation()
	{
		UIAEngine.ITimeServer server = server(endpoint("cpu0", null, timer(1000), null, 0, 1),
				endpoint("cpu1", null, null, null, 1000, 1));
		// Neither endpoint has a global timer, so there is no global timeline name, and a sync on
		// cpu0 still yields no global count.
		assertNull(server.getGlobalTimelineName());
		sync(server, "cpu0", Event.SYNC, 10L, 10L);
		assertNull(server.toGlobal("cpu0", 10));
		server = server(endpoint("cpu0", timer(1000), timer(1000), null, 0, 1),
				endpoint("cpu1", null, null, new Clock(1000), 0, 1));
		// A sync with no local time is expected to leave cpu0 uncorrelated, so every conversion
		// through cpu0 gives null.
		sync(server, "cpu0", Event.SYNC, null, 10L);
		sync(server, "cpu1", Event.AFTER_RESET, 10L, 10L);
		assertNull(server.toGlobal("cpu0", 10));
		assertNull(server.toTimeline("cpu1", 10, "cpu0"));
		// Unknown timeline names give null rather than an exception.
		assertNull(server.toGlobal("unknown", 10));
		assertNull(server.toTimeline("cpu1", 10, "unknown"));
		assertNull(server.fromTicksToTime("unknown", 10, TimeUnit.SECONDS));
	}

	@Test
	public void movesTheGlobalZeroOnlyWithOffsetFromZeroRef()
	{
		UIAActivitySup.TimeServer server = server(endpoint("cpu", null, null, new Clock(1000), 0, 1));
		// This zero is set while offsetFromZeroRef is still false and must have no effect, so 100
		// ticks at 1000 Hz still read 0.1 s; once the flag is on, a zero at 100 makes 100 ticks
		// read 0 s.
		server.onGlobalZero(100);
		server.offsetFromZeroRef = true;
		assertEquals(0.1, server.fromTicksToTime("cpu", 100, TimeUnit.SECONDS), 1e-9);
		server.onGlobalZero(100);
		assertEquals(0.0, server.fromTicksToTime("cpu", 100, TimeUnit.SECONDS), 1e-9);
	}

	@Test
	public void shutdownReleasesTheTimebaseSession()
	{
		UIAActivitySup.TimeServer server = server(endpoint("cpu", null, null, null, 0, 1));
		ISession session = server.timebaseSession;
		server.shutdown();
		// The server helper names every session "session"; after shutdown, asking the global
		// server for that name must give a new session, which shows the old one was released.
		assertNotSame(session, GlobalTimebaseServer.getInstance().createSession("session"));
	}
}
