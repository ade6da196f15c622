/*
 * Offers a fixed list of five background configurations and makes the one whose resolution equals
 * the screen size both default and current. Changing it needs the device reserved, meaning a
 * non-null client. A listed configuration becomes current, and screen-config listeners are
 * notified only when it differs from the current one. Any other object is refused.
 */
package com.renvira.havi.ui.port.generic;

import java.awt.Dimension;

import org.havi.ui.HBackgroundConfiguration;
import org.havi.ui.HBackgroundDevice;
import org.havi.ui.HConfigurationException;
import org.havi.ui.HPermissionDeniedException;

/**
 * Background device with the five screen resolutions; its plane is the black background of the
 * screen's Frame.
 */
public class BackgroundDevice extends HBackgroundDevice {
	private HBackgroundConfiguration[] configurations;
	private HBackgroundConfiguration defaultConfiguration;
	private HBackgroundConfiguration currentConfiguration;

	BackgroundDevice(Dimension screenDimension) {
		configurations = new HBackgroundConfiguration[] {
				new BackgroundConfiguration(new Dimension(1920, 1080)),
				new BackgroundConfiguration(new Dimension(1280, 720)),
				new BackgroundConfiguration(new Dimension(960, 540)),
				new BackgroundConfiguration(new Dimension(720, 480)),
				new BackgroundConfiguration(new Dimension(720, 576)) };
		// Preset to the first entry, so an unmatched screen size such as 800x600 still leaves
		// 1920x1080 as default and current.
		defaultConfiguration = currentConfiguration = configurations[0];
		for (int i = 0; i < configurations.length; i++) {
			if (configurations[i].getPixelResolution().equals(screenDimension)) {
				defaultConfiguration = currentConfiguration = configurations[i];
				break;
			}
		}
	}

	public String getIDstring() {
		return "Generic Background Device";
	}

	public Dimension getScreenAspectRatio() {
		return new Dimension(4, 3);
	}

	/**
	 * The array itself is returned; its elements are the objects setBackgroundConfiguration
	 * compares against.
	 */
	public HBackgroundConfiguration[] getConfigurations() {
		return configurations;
	}

	public HBackgroundConfiguration getDefaultConfiguration() {
		return defaultConfiguration;
	}

	public HBackgroundConfiguration getCurrentConfiguration() {
		return currentConfiguration;
	}

	/** Like the graphics device: a reservation is needed, and only the listed configurations are accepted. */
	public boolean setBackgroundConfiguration(HBackgroundConfiguration hbc)
			throws SecurityException, HPermissionDeniedException, HConfigurationException {
		if (getClient() == null)
			throw new HPermissionDeniedException();
		for (int i = 0; i < configurations.length; i++) {
			// Identity, not equals: an equal-resolution configuration from elsewhere is refused
			// with HConfigurationException.
			if (configurations[i] == hbc) {
				if (hbc != currentConfiguration) {
					currentConfiguration = hbc;
					notifyScreenConfigListeners();
				}
				return true;
			}
		}
		throw new HConfigurationException();
	}
}
