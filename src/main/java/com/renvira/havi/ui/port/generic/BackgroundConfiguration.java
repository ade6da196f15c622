/*
 * Describes one full-screen background configuration whose only variable is its pixel resolution;
 * the template it hands back requires exactly that resolution, so matching a template finds this
 * configuration only by resolution.
 */
package com.renvira.havi.ui.port.generic;

import java.awt.Dimension;

import org.havi.ui.HBackgroundConfigTemplate;
import org.havi.ui.HBackgroundConfiguration;
import org.havi.ui.HScreenConfigTemplate;
import org.havi.ui.HScreenRectangle;

/** A full-screen background configuration of one resolution. */
public class BackgroundConfiguration extends HBackgroundConfiguration {
	private Dimension resolution;

	BackgroundConfiguration(Dimension resolution) {
		this.resolution = resolution;
	}

	public Dimension getPixelResolution() {
		return resolution;
	}

	public HScreenRectangle getScreenArea() {
		// Normalised screen coordinates: origin 0,0 with width and height 1 covers the whole
		// screen at every resolution.
		return new HScreenRectangle(0, 0, 1, 1);
	}

	/** A new template on each call, requiring this resolution. */
	public HBackgroundConfigTemplate getConfigTemplate() {
		HBackgroundConfigTemplate t = new HBackgroundConfigTemplate();
		t.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, new Dimension(resolution), HScreenConfigTemplate.REQUIRED);
		return t;
	}
}
