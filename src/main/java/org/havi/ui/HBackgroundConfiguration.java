package org.havi.ui;

public abstract class HBackgroundConfiguration extends HScreenConfiguration {
	/**
	 * Pixel resolution and screen area come from the subclass.
	 */
	protected HBackgroundConfiguration() {
	}

	/** A template that this configuration matches. */
	public abstract HBackgroundConfigTemplate getConfigTemplate();
}
