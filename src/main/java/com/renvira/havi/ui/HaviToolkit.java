package com.renvira.havi.ui;

import com.renvira.havi.ui.port.generic.Screen;
import com.syrafen.awt.SonicGraphics;

import java.awt.Font;

import org.havi.ui.HScreen;

/**
 * The HAVi toolkit of the platform: builds the port's screen once and gives the default font of
 * the HAVi root containers.
 */
public class HaviToolkit {
	/**
	 * Built eagerly when the class loads, so getToolkit needs no lock.
	 */
	private static HaviToolkit toolkit = new HaviToolkit();

	private HScreen screen;

	private HaviToolkit() {
	}

	public static HaviToolkit getToolkit() {
		return toolkit;
	}

	/** The screen of the port, built on the first call. */
	public synchronized HScreen getDefaultScreen() {
		// Synchronized so that concurrent first calls build only one Screen, and with it only one
		// Frame.
		if (screen == null)
			screen = new Screen();
		return screen;
	}

	/** A plain sans-serif font at the platform's default font size. */
	public Font getDefaultFont() {
		// A new Font on each call, sized by the platform default at that moment.
		return new Font("SansSerif", Font.PLAIN, SonicGraphics.getDefaultFontSize());
	}

	/**
	 * Ends the thread that drives HAVi animations. No HAVi animation type exists on this
	 * platform, so no such thread is ever started and there is nothing to end.
	 */
	public void shutdownAnimationManager() {
	}
}
