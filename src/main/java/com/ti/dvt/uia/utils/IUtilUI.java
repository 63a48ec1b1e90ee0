package com.ti.dvt.uia.utils;

/**
 * The UI services that the UIA plug-ins call through Util.getUI()
 */
public interface IUtilUI
{
	/**
	 * A status handed in by the callers; a multi-status holds its children
	 */
	public interface IStatus
	{
		public boolean isMultiStatus();

		public String getPlugin();

		public int getCode();

		public String getMessage();

		public Throwable getException();

		public IStatus[] getChildren();

		public int getServerity();
	}

	public void OpenView();

	public void OpenConfig();

	public void ShowMessage(String title, String text);

	public void LogInfo(String info);

	public void setProgessDone();

	public void showProgress(String message);

	public void LogStatus(IStatus status);
}
