/*
 * Runs UtilUI on a bare SWT display whose UI thread is the test thread, and checks two behaviours.
 * ShowMessage returns at once when called off the UI thread, but blocks until its dialog closes
 * when called on it. showProgress keeps the UI thread inside a BusyIndicator until setProgessDone.
 * Dialogs are found by the shell text "Title" and read through their Label widgets, and busyness
 * is read from the UI thread's stack trace.
 */
package com.ti.dvt.uia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.dvt.uia.utils.IUtilUI;
import com.ti.dvt.uia.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** UtilUI on SWT without the workbench; this thread is the UI thread */
public class UtilUITest
{
	/**
	 * When Display.getDefault() creates the display, the calling thread becomes its UI thread, so
	 * asyncExec runnables and dialogs run only while the test thread dispatches events.
	 */
	private final Display display = Display.getDefault();
	/**
	 * Label texts read from the dialog; the tests poll it to learn that the dialog has been seen.
	 */
	private final List<String> shown = new ArrayList<String>();

	/** Reads and closes the "Title" dialog once the UI thread runs its event loop */
	private void closeDialogWhenShown()
	{
		// asyncExec defers the search to the next pass of the UI thread's event loop. In the
		// worker case that is the readAndDispatch loop; in the UI-thread case it is the modal loop
		// inside ShowMessage itself.
		display.asyncExec(() -> {
			for (Shell shell : display.getShells())
				if ("Title".equals(shell.getText()))
				{
					addLabels(shell);
					shell.close();
				}
		});
	}

	/**
	 * Depth-first walk of the widget tree that adds the text of every Label; the message text is
	 * expected among them.
	 */
	private void addLabels(Control control)
	{
		if (control instanceof Label)
			shown.add(((Label) control).getText());
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				addLabels(child);
	}

	@Test
	public void showMessageBlocksOnlyOnTheUIThread() throws Exception
	{
		new UtilUI();
		IUtilUI ui = Util.getUI();
		// Called from a worker, ShowMessage must not wait for the dialog; the five-second join
		// followed by the isAlive check proves that it returned.
		Thread worker = new Thread(() -> ui.ShowMessage("Title", "Text"));
		worker.start();
		worker.join(5000);
		assertFalse("returns at once from another thread", worker.isAlive());
		closeDialogWhenShown();
		// Up to 500 rounds of dispatching, or of sleeping 10 ms when nothing is pending, give the
		// queued dialog about five seconds to open and be read.
		for (int i = 0; i < 500 && shown.isEmpty(); i++)
			if (!display.readAndDispatch())
				Thread.sleep(10);
		assertTrue(shown.toString(), shown.contains("Text"));
		shown.clear();
		// The close runnable is queued before the call, because on the UI thread the call returns
		// only after the dialog closes; without it the test would hang.
		closeDialogWhenShown();
		ui.ShowMessage("Title", "Text");
		assertTrue("returns after the dialog is closed", shown.contains("Text"));
	}

	/**
	 * A thread counts as busy while any frame of its stack belongs to BusyIndicator.
	 */
	private static boolean busy(Thread uiThread)
	{
		return Arrays.stream(uiThread.getStackTrace())
				.anyMatch(frame -> frame.getClassName().equals(BusyIndicator.class.getName()));
	}

	@Test
	public void busyCursorFromShowProgressUntilSetProgessDone() throws Exception
	{
		// The shell gives a busy cursor somewhere to appear; the final assertion checks that its
		// cursor is null again.
		Shell shell = new Shell(display);
		new UtilUI();
		IUtilUI ui = Util.getUI();
		Thread uiThread = Thread.currentThread();
		// The worker writes these results and the UI thread reads them after isAlive turns false,
		// which makes the worker's writes visible.
		boolean[] seen = new boolean[3];
		Thread worker = new Thread(() -> {
			ui.showProgress("Working");
			try
			{
				// Waits up to about five seconds for the UI thread to enter BusyIndicator, then
				// 1.5 s more to show that the busy state lasts with no further calls.
				for (int i = 0; i < 500 && !busy(uiThread); i++)
					Thread.sleep(10);
				Thread.sleep(1500);
				seen[0] = busy(uiThread);
				// After setProgessDone, the UI thread must leave BusyIndicator within 300 ms.
				ui.setProgessDone();
				Thread.sleep(300);
				seen[1] = !busy(uiThread);
			}
			catch (InterruptedException e)
			{
			}
		});
		worker.start();
		// The UI thread keeps dispatching until the worker ends, so anything queued to it runs
		// here, where busy() can see it on this thread's stack.
		while (worker.isAlive())
			if (!display.readAndDispatch())
				Thread.sleep(10);
		assertTrue("busy until done", seen[0]);
		assertTrue("free at once after done", seen[1]);
		assertNull(shell.getCursor());
		shell.dispose();
	}
}
