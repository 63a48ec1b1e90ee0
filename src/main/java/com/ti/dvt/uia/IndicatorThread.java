package com.ti.dvt.uia;

/**
 * This is used only as a Runnable, so run() executes in the caller's thread.
 */
class IndicatorThread extends Thread {

	/**
	 * @param ui the UI whose progress state is watched
	 */
	IndicatorThread(UtilUI ui) {
		super();
		utilUI = ui;
	}
	final UtilUI utilUI;
	

	public void run()
	{
		while (utilUI.m_bDone != true)
		{
		    // Publishing the thread lets setProgessDone interrupt the one-second sleep.
		    utilUI.progressThread = Thread.currentThread();
			// Wait until setProgessDone signals that the work is finished.
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				utilUI.m_bDone = true;
			}
			utilUI.progressThread = null;
		}
		// Clears an interrupt from setProgessDone that came after the last sleep had ended.
		Thread.interrupted();
	}
}
