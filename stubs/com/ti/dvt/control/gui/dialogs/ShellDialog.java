// Stand-in for the DVT control GUI's shell dialog: a modal dialog that hosts a given Composite;
// OK calls the given method on it.
package com.ti.dvt.control.gui.dialogs;

import java.lang.reflect.Method;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ShellDialog extends Dialog
{
	private final String title;
	private final Composite content;
	private final Method method;

	public ShellDialog(Shell parent, String title, Composite content, Method method)
	{
		super(parent);
		this.title = title;
		this.content = content;
		this.method = method;
	}

	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText(title);
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite area = (Composite) super.createDialogArea(parent);
		if (content != null)
		{
			content.setParent(area);
			content.setLayoutData(new GridData(GridData.FILL_BOTH));
		}
		return area;
	}

	protected void okPressed()
	{
		if (content != null && method != null)
		{
			try
			{
				method.invoke(content);
			}
			catch (ReflectiveOperationException e)
			{
				e.printStackTrace();
			}
		}
		super.okPressed();
	}
}
