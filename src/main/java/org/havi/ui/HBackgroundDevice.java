/*
 * A background screen device. Subclasses supply the list of configurations and the switching
 * between them. getBestConfiguration scores that list against a template through
 * HScreenDevice.getBestMatch.
 */
package org.havi.ui;

public abstract class HBackgroundDevice extends HScreenDevice {
	protected HBackgroundDevice() {
	}

	public abstract HBackgroundConfiguration[] getConfigurations();

	public abstract HBackgroundConfiguration getDefaultConfiguration();

	public abstract HBackgroundConfiguration getCurrentConfiguration();

	public abstract boolean setBackgroundConfiguration(HBackgroundConfiguration hbc)
			throws SecurityException, HPermissionDeniedException, HConfigurationException;

	public HBackgroundConfiguration getBestConfiguration(HBackgroundConfigTemplate hbct) {
		// The cast holds because getBestMatch returns one of the array's own elements, or null.
		return (HBackgroundConfiguration) getBestMatch(getConfigurations(), hbct);
	}
}
