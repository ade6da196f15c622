package org.bluray.ui;

import org.havi.ui.HVideoConfigTemplate;

/** A video configuration template that can also ask for keep-resolution mode. */
public class BDVideoConfigTemplate extends HVideoConfigTemplate {
	/** Preference: the video keeps its own resolution instead of being scaled to the screen. */
	public static final int KEEP_RESOLUTION = 16;

	/**
	 * Starts with no preferences. KEEP_RESOLUTION is set like any other preference.
	 */
	public BDVideoConfigTemplate() {
	}
}
