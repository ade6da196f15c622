/*
 * A graphics screen device. Subclasses supply the list of configurations and the switching between
 * them. getBestConfiguration scores that list against a template through
 * HScreenDevice.getBestMatch.
 */
package org.havi.ui;

public abstract class HGraphicsDevice extends HScreenDevice {
	protected HGraphicsDevice() {
	}

	public abstract HGraphicsConfiguration[] getConfigurations();

	public abstract HGraphicsConfiguration getDefaultConfiguration();

	public abstract HGraphicsConfiguration getCurrentConfiguration();

	public abstract boolean setGraphicsConfiguration(HGraphicsConfiguration hgc)
			throws SecurityException, HPermissionDeniedException, HConfigurationException;

	public HGraphicsConfiguration getBestConfiguration(HGraphicsConfigTemplate hgct) {
		// Returns null when every configuration scores -1, that is, breaks a required preference.
		return (HGraphicsConfiguration) getBestMatch(getConfigurations(), hgct);
	}
}
