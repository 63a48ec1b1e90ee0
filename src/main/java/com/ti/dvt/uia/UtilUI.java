/*
 * Implements the IUtilUI callbacks for the UIA plug-in on top of SWT and the workbench. The
 * constructor registers the instance with Util, message and configuration requests are posted to
 * the display thread, and status goes to Logger. showProgress clears m_bDone and runs a wait under
 * a busy cursor. setProgessDone ends that wait by setting m_bDone and interrupting whichever
 * thread is published in progressThread. These two volatile fields are shared across threads, so
 * each showProgress must come before its setProgessDone, or the reset would undo the finish and
 * the wait would never end.
 */
package com.ti.dvt.uia;

import com.ti.dvt.control.engine.activities.IActivity;
import com.ti.dvt.control.gui.dialogs.ShellDialog;
import com.ti.dvt.uia.utils.IUtilUI;
import com.ti.dvt.uia.utils.RunParam;
import com.ti.dvt.uia.utils.Util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.ant.core.AntCorePlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * This class implement all the functionality of IUtilUI interface
 * 
 */

public class UtilUI implements IUtilUI
{
	public UtilUI()
	{
		// Activator.start builds one UtilUI and keeps no reference, so this call is the only place
		// the instance is handed on.
		Util.setUI(this);
	}

	public void OpenView()
	{
	}

	public void OpenConfig()
	{
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				Method callMethod = null;
				Object sessionManager = null;

				Class<?> classSessionManager = null;

				try {
					// The session manager is loaded by name so this plug-in does not depend on it
					classSessionManager = AntCorePlugin.getPlugin()
							.getNewClassLoader()
							.loadClass(
									"com.ti.uia.sessionmgr.view.ui.SmvView$SessionManager");
					// The session manager is built with the active window's shell as its parent
					// Composite. If any reflective step fails, the failure is printed and shown, and no
					// dialog opens.
					sessionManager = classSessionManager.getDeclaredConstructor(Composite.class).newInstance(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
					callMethod = classSessionManager.getMethod("onSaveAs");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
				// callMethod is assigned last, so null means a reflective step failed; a session
				// manager already built is disposed before the message is shown.
				if (callMethod == null)
				{
					if (sessionManager != null)
						((Composite) sessionManager).dispose();
					ShowMessage("UIA Config", "The session manager could not be opened.");
					return;
				}
				ShellDialog shellDialog = new ShellDialog(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow()
								.getShell(), "UIA Config",
						(Composite) sessionManager, callMethod);
				shellDialog.open();
			}
		});
	}

	public void ShowMessage(final String title, final String text)
	{

		// From a non-display thread the dialog is posted with asyncExec and this returns at once;
		// on the display thread openInformation blocks until the user closes it.
		if (Display.getDefault().getThread() != Thread.currentThread())
		{
			Display.getDefault().asyncExec(new Runnable()
			{
				public void run()
				{
					MessageDialog.openInformation(
							Display.getDefault().getActiveShell(), title, text);
				}
			});
		}
		else
			MessageDialog.openInformation(Display.getDefault().getActiveShell(),
					title, text);

	}

	public void LogInfo(String info)
	{

	}

	/**
	 * Volatile so a set from the caller of setProgessDone is seen by the waiting loop on another
	 * thread.
	 */
	volatile boolean m_bDone;

	/**
	 * Run parameters
	 */
	private RunParam m_runParam;
	/**
	 * Activity we running
	 */
	private IActivity m_parent;

	private int m_dataType;

	public void setProgessDone()
	{
		// Read once into a local so the null check and the interrupt use the same thread even if
		// the waiter clears the field in between.
		Thread thread = progressThread;
		if (m_bDone != true && thread != null)
		{
			thread.interrupt();
		}
		m_bDone = true;
	}
	volatile Thread progressThread;
	
	/**
	 * Returns immediately; the wait itself runs later on the display thread.
	 */
	public void showProgress(String message)
	{	
			showProgressBusy(message);	
			
	}
	private void showProgressDialog(final String message)	
	{		
		// Cleared before posting, so a setProgessDone arriving before the runnable starts still
		// ends the loop on its first check.
		m_bDone = false;		
		
		// Start the progress monitor		
		Display.getDefault().asyncExec(new Runnable()		
				{			
			public void run()			
			{				
				IRunnableWithProgress op = new IRunnableWithProgress()
				{
					public void run(IProgressMonitor monitor)					
					{						
						
						try							
						{								
							monitor.beginTask(message, 100);								
							// Half of the 100 units is reported up front, so the bar sits at 50%
							// while waiting.
							int nbrOfDiv = 50;								
							
							// Busy cursor until we get reply								
							monitor.worked(nbrOfDiv);								
							
							while (m_bDone != true)								
							{									
								progressThread = Thread.currentThread();
								try									
								{										
									Thread.sleep(2500);									
								}									
								catch (InterruptedException e)									
								{										
									m_bDone = true;									
								}								
							}
						}
						finally
						{
							progressThread = null;
							monitor.done();
						}						
					}					
				};
				Shell shell = Display.getDefault().getActiveShell();
				try					
				{						
					ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(shell);						
					// fork true runs op off the UI thread; cancelable false offers no Cancel
					// button.
					progressDialog.run(true, false, op);					
				}					
				catch (InvocationTargetException e)					
				{						
					e.printStackTrace();					
				}					
				catch (InterruptedException e)					
				{						
					e.printStackTrace();					
				}				
			}			
		});	
	}

	private void showProgressBusy(final String message)
	{		
		m_bDone = false;		
		Display.getDefault().asyncExec(new Runnable()		
				{			
			public void run()			
			{				
				// IndicatorThread is used as a plain Runnable: showWhile calls its run on the
				// display thread, which sleeps in one-second steps under the busy cursor until
				// m_bDone is set or the sleep is interrupted.
				BusyIndicator.showWhile(null, new IndicatorThread(UtilUI.this));			
				
			}			
		});	
	}

	public void LogStatus(IStatus status)
	{
		Logger.logStatus(status);
	}

}
