package org.havi.ui;

public abstract class HGraphicsConfiguration extends HScreenConfiguration {
	/**
	 * Pixel resolution and screen area come from the subclass.
	 */
	protected HGraphicsConfiguration() {
	}

	/** A template that this configuration matches. */
	public abstract HGraphicsConfigTemplate getConfigTemplate();
}
