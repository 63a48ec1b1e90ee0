// Stand-in for the global timebase's session: the timebases of one UIA session.
package com.ti.uia.globaltimebase;

public interface ISession
{
	public ITimebase createTimebase(String name, boolean isMaster);

	public void removeTimebase(String name);
}
