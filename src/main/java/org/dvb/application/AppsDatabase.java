package org.dvb.application;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The applications of the current title. The host fills it with setAppAttributes when a title
 * starts.
 */
public class AppsDatabase
{
	/**
	 * Created when the class loads, so getAppsDatabase needs no lock.
	 */
	private static final AppsDatabase mInstance = new AppsDatabase();

	/**
	 * Never null: it starts empty, and setAppAttributes turns null into an empty array.
	 */
	private AppAttributes[] mApps = new AppAttributes[0];

	protected AppsDatabase()
	{
	}

	public static AppsDatabase getAppsDatabase()
	{
		return mInstance;
	}

	public synchronized void setAppAttributes(AppAttributes[] apps)
	{
		// Cloned, so later writes to the caller's array do not reach the database. The attribute
		// objects themselves are shared.
		mApps = (apps == null) ? new AppAttributes[0] : apps.clone();
	}

	/**
	 * Returns a snapshot, so a later setAppAttributes does not change it. A null filter throws
	 * NullPointerException as soon as there is an application.
	 */
	public synchronized Enumeration getAppAttributes(AppsDatabaseFilter filter)
	{
		Vector result = new Vector();
		for (int i = 0; i < mApps.length; i++)
		{
			if (filter.accept(mApps[i].getIdentifier()))
			{
				result.addElement(mApps[i]);
			}
		}
		return result.elements();
	}
}
