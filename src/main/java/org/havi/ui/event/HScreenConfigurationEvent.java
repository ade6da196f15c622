package org.havi.ui.event;

import java.util.EventObject;

/** Sent by a screen device whose configuration has changed. */
public class HScreenConfigurationEvent extends EventObject {
	public HScreenConfigurationEvent(Object source) {
		// The source is the device whose configuration changed; GfxTest compares it by identity.
		super(source);
	}
}
