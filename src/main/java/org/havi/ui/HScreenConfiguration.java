package org.havi.ui;

import java.awt.Dimension;

public abstract class HScreenConfiguration {
	protected HScreenConfiguration() {
	}

	/**
	 * Compared with Dimension.equals when a template asks for a pixel resolution.
	 */
	public abstract Dimension getPixelResolution();

	/** The area of the screen the configuration covers, in normalized coordinates. */
	public abstract HScreenRectangle getScreenArea();
}
