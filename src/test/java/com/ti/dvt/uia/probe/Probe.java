/*
 * Runs inside the workbench as an early-startup extension. It reads the plug-in's registered state
 * through static accessors, drives its UI (trace, status logging, and the config dialog pressed
 * once with OK and once with Cancel), then stops its bundle and records each result as a property
 * for WorkbenchIT. All steps share one try, so any throwable becomes the error property and the
 * properties are still stored; the workbench is closed last in every case. openConfig runs on this
 * non-UI thread and touches widgets only inside syncExec.
 */
package com.ti.dvt.uia.probe;

import com.ti.dvt.uia.Activator;
import com.ti.dvt.uia.UtilUI;
import com.ti.dvt.uia.activities.UIAActivity;
import com.ti.dvt.uia.dp.UIALogSource;
import com.ti.dvt.uia.utils.IUtilUI;
import com.ti.dvt.uia.utils.PersistState;
import com.ti.dvt.uia.utils.Util;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.FrameworkUtil;

/**
 * A sibling plug-in of the tests: once the workbench is up it calls com.ti.dvt.uia, writes what it saw to the
 * file that -Dprobe.out names and closes the workbench.
 */
public class Probe implements IStartup
{
	/**
	 * The component names match the IStatus getters, so the generated accessors implement the
	 * interface.
	 */
	record Status(boolean isMultiStatus, String getPlugin, int getCode, String getMessage, Throwable getException,
			IUtilUI.IStatus[] getChildren, int getServerity) implements IUtilUI.IStatus
	{
	}

	/**
	 * Results by key; store writes them in Properties format to the probe.out file.
	 */
	private final Properties seen = new Properties();

	public void earlyStartup()
	{
		String id = Activator.PLUGIN_ID;
		// Without probe.out the open fails, the exception is printed, and only the workbench close
		// still happens.
		try (OutputStream out = new FileOutputStream(System.getProperty("probe.out")))
		{
			try
			{
				seen.put("ui", String.valueOf(Util.getUI() instanceof UtilUI));
				seen.put("factory", UIAActivity.getTimeserverFactory().getClass().getName());
				seen.put("state", PersistState.getFileName());
				seen.put("flushOnError", String.valueOf(UIALogSource.isFlushOnError()));
				Activator.trace("probe");
				// A null status comes first; any throwable it raised would end the probe with the
				// error property set.
				Util.getUI().LogStatus(null);
				// A three-level tree: a top multi-status holding a severity-2 leaf and a nested
				// multi-status, which holds a severity-4 status with an exception. Both
				// multi-statuses are given severity 0.
				Util.getUI().LogStatus(new Status(true, id, 1, "top", null, new IUtilUI.IStatus[] {
						new Status(false, id, 2, "leaf", null, null, 2),
						new Status(true, id, 3, "nested", null, new IUtilUI.IStatus[] {
								new Status(false, id, 4, "deep", new Exception("cause"), null, 4) }, 0) }, 0));
				// OK runs first, then Cancel; each call waits for its own result key before the
				// next dialog opens.
				openConfig("ok", IDialogConstants.OK_ID);
				openConfig("cancel", IDialogConstants.CANCEL_ID);
				// Stopping the bundle through OSGi is expected to clear the activator's default
				// instance; the status logged after it must not reach the log.
				FrameworkUtil.getBundle(Activator.class).stop();
				seen.put("stopped", String.valueOf(Activator.getDefault() == null));
				Util.getUI().LogStatus(new Status(false, id, 5, "after stop", null, null, 4));
			}
			catch (Throwable e)
			{
				// Any throwable, including an assertion or widget error, is recorded instead of
				// ending the probe, so the properties are still written.
				seen.put("error", e.toString());
			}
			seen.store(out, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The close is queued to the UI thread, because earlyStartup runs on a background thread.
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
	}

	/** Opens the configuration; in the dialog, fills the session manager in and presses a button */
	private void openConfig(String key, int buttonId) throws Exception
	{
		// The saved-state file for this key is the probe.out path plus a dot and the key; its path
		// is typed into the dialog's single-line text.
		Path file = Paths.get(System.getProperty("probe.out") + "." + key);
		Util.getUI().OpenConfig();
		Display display = PlatformUI.getWorkbench().getDisplay();
		// Polls up to 100 times at 100 ms intervals, about ten seconds, until the dialog has been
		// found and handled, which sets the key.
		for (int i = 0; i < 100 && !seen.containsKey(key); i++)
		{
			Thread.sleep(100);
			// Widgets are touched only on the UI thread through syncExec; the dialog is recognised
			// by its shell text "UIA Config".
			display.syncExec(() -> {
				for (Shell shell : display.getShells())
				{
					if (!"UIA Config".equals(shell.getText()))
						continue;
					// True when the dialog's parent is the shell of the active workbench window.
					String found = "over window " + (shell.getParent() == PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
					List<Control> controls = new ArrayList<Control>();
					collect(shell, controls);
					Control button = null;
					for (Control control : controls)
					{
						// Multi-line text gets "session" and single-line text gets the file path.
						// The button is the control whose data equals the dialog id, as JFace
						// dialog buttons carry their id as data.
						if (control.getClass().getName().endsWith("SmvView$SessionManager"))
							found += ", manager";
						else if (control instanceof Text)
							((Text) control).setText((control.getStyle() & SWT.MULTI) != 0 ? "session" : file.toString());
						else if (Integer.valueOf(buttonId).equals(control.getData()))
							button = control;
					}
					seen.put(key, found);
					// A Selection event presses the button as a click would; if no button matched,
					// the null button throws and that becomes the error property.
					button.notifyListeners(SWT.Selection, new Event());
					return;
				}
			});
		}
		// If the file was never written, as expected after Cancel, the saved value is recorded as
		// "nothing".
		seen.put(key + ".saved", Files.exists(file) ? Files.readString(file) : "nothing");
	}

	/**
	 * Adds the control, then all of its descendants depth first.
	 */
	private static void collect(Control control, List<Control> controls)
	{
		controls.add(control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				collect(child, controls);
	}
}
