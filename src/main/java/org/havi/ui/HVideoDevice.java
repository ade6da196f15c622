/*
 * A video screen device. Subclasses supply the configurations and the switching between them, and
 * expose a video source and controller as plain Objects. getBestConfiguration picks from
 * getConfigurations() through HScreenDevice.getBestMatch.
 */
package org.havi.ui;

public abstract class HVideoDevice extends HScreenDevice {
	protected HVideoDevice() {
	}

	public abstract HVideoConfiguration[] getConfigurations();

	public abstract HVideoConfiguration getDefaultConfiguration();

	public abstract HVideoConfiguration getCurrentConfiguration();

	public abstract boolean setVideoConfiguration(HVideoConfiguration hvc)
			throws SecurityException, HPermissionDeniedException, HConfigurationException;

	public abstract Object getVideoSource() throws SecurityException, HPermissionDeniedException;

	public abstract Object getVideoController() throws SecurityException, HPermissionDeniedException;

	public HVideoConfiguration getBestConfiguration(HVideoConfigTemplate hvct) {
		// Null when no configuration scores above -1; in GfxTest an empty video template gives
		// null on the host's device.
		return (HVideoConfiguration) getBestMatch(getConfigurations(), hvct);
	}
}
