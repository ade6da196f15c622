/*
 * Decides, by AppID, which entries AppsDatabase.getAppAttributes returns.
 */
package org.dvb.application;

public abstract class AppsDatabaseFilter
{
	public AppsDatabaseFilter()
	{
	}

	public abstract boolean accept(AppID appid);
}
