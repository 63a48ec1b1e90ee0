// Stand-in for the DVT control engine: the one engine, created on first call.
package com.ti.dvt.control.engine.core;

public class ControlEngine
{
	private static ControlEngine engine;

	public static synchronized ControlEngine get()
	{
		if (engine == null)
		{
			engine = new ControlEngine();
		}
		return engine;
	}
}
