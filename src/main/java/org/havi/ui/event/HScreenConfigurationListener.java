/*
 * Receives an HScreenConfigurationEvent from a screen device whose configuration has changed.
 */
package org.havi.ui.event;

import java.util.EventListener;

public interface HScreenConfigurationListener extends EventListener {
	void report(HScreenConfigurationEvent gEvent);
}
