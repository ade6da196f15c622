/*
 * Describes one full-screen graphics configuration whose only variable is its pixel resolution;
 * the constructor stores only the resolution, and the template it returns requires exactly that
 * resolution.
 */
package com.renvira.havi.ui.port.generic;

import java.awt.Dimension;

import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HScreenConfigTemplate;
import org.havi.ui.HScreenRectangle;

/** A full-screen graphics configuration of one resolution. */
public class GraphicsConfiguration extends HGraphicsConfiguration {
	private Dimension resolution;

	GraphicsConfiguration(GraphicsDevice device, Dimension resolution) {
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
	public HGraphicsConfigTemplate getConfigTemplate() {
		HGraphicsConfigTemplate t = new HGraphicsConfigTemplate();
		t.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, new Dimension(resolution), HScreenConfigTemplate.REQUIRED);
		return t;
	}
}
