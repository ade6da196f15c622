package org.havi.ui;

public abstract class HVideoConfiguration extends HScreenConfiguration {
	/**
	 * Pixel resolution and screen area come from the subclass.
	 */
	protected HVideoConfiguration() {
	}

	/** A template that this configuration matches. */
	public abstract HVideoConfigTemplate getConfigTemplate();
}
