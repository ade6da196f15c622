package org.dvb.application;

import org.davic.net.Locator;

public class AppIcon
{
	private Locator mLocator;

	// The host builds the icon from the application descriptor.
	public AppIcon(Locator locator)
	{
		mLocator = locator;
	}

	/**
	 * Returns the locator the icon was built with.
	 */
	public Locator getLocator()
	{
		return mLocator;
	}
}
