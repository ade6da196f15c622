package org.dvb.application;

/**
 * Lists every application in the database, since it rejects none.
 */
public class CurrentServiceFilter extends AppsDatabaseFilter
{
	public CurrentServiceFilter()
	{
	}

	// The database holds only the applications of the current title, so every one belongs to the
	// current service.
	public boolean accept(AppID appid)
	{
		return true;
	}
}
