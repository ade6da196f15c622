package org.havi.ui;

import com.renvira.havi.ui.HaviToolkit;

/**
 * A screen with its graphics, video and background devices. The default screen is the one of
 * the HAVi port, built once by the toolkit.
 */
public abstract class HScreen {
	protected HScreen() {
	}

	/**
	 * The same instance on every call, since the toolkit builds the screen once.
	 */
	public static HScreen getDefaultHScreen() {
		return HaviToolkit.getToolkit().getDefaultScreen();
	}

	public abstract HGraphicsDevice getDefaultHGraphicsDevice();

	public abstract HVideoDevice getDefaultHVideoDevice();

	public abstract HBackgroundDevice getDefaultHBackgroundDevice();
}
