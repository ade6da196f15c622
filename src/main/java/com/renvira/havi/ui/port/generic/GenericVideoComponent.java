package com.renvira.havi.ui.port.generic;

import org.havi.ui.HComponent;

/**
 * The area of the video plane. The video itself is composed by the host below the graphics, so
 * the component paints nothing.
 */
public class GenericVideoComponent extends HComponent {
	/**
	 * The device is not kept; the component has no state of its own.
	 */
	GenericVideoComponent(VideoDevice device) {
	}
}
