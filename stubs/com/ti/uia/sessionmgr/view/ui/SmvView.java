// Stand-in for the UIA session manager view: its SessionManager edits a session configuration and
// saves it to a file.
package com.ti.uia.sessionmgr.view.ui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SmvView
{
	public static class SessionManager extends Composite
	{
		private final Text configuration;
		private final Text file;

		public SessionManager(Composite parent)
		{
			super(parent, SWT.NONE);
			setLayout(new GridLayout(2, false));
			new Label(this, SWT.NONE).setText("Session configuration:");
			configuration = new Text(this, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
			GridData size = new GridData(GridData.FILL_BOTH);
			size.widthHint = 400;
			size.heightHint = 150;
			configuration.setLayoutData(size);
			new Label(this, SWT.NONE).setText("Save as:");
			file = new Text(this, SWT.SINGLE | SWT.BORDER);
			file.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}

		public void onSaveAs() throws IOException
		{
			Files.writeString(Paths.get(file.getText()), configuration.getText());
		}
	}
}
