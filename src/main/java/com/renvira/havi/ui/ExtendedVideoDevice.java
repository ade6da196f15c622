package com.renvira.havi.ui;

import java.awt.Dimension;

/** A video device of a HAVi port. */
public interface ExtendedVideoDevice {
	/**
	 * The same identity queries as the graphics device, for video.
	 */
	String getIDstring();

	Dimension getScreenAspectRatio();

	ExtendedScreen getScreen();
}
