/*
 * Describes one application: its AppID, which AppsDatabase filters on, its names by language,
 * icon, priority, type, profiles with their versions, properties and service locator, and whether
 * it is visible, startable and service-bound.
 */
package org.dvb.application;

import org.davic.net.Locator;

public interface AppAttributes
{
	public AppIcon getAppIcon();

	public AppID getIdentifier();

	public boolean getIsServiceBound();

	public String getName();

	public String getName(String iso639code) throws LanguageNotAvailableException;

	public String[][] getNames();

	public int getPriority();

	public String[] getProfiles();

	public Object getProperty(String index);

	public Locator getServiceLocator();

	public int getType();

	public int[] getVersions(String profile) throws IllegalProfileParameterException;

	public boolean isStartable();

	public boolean isVisible();
}
