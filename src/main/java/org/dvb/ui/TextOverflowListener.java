/*
 * Receives the marked-up text, the HVisible, and which directions overflowed when the text does
 * not fit.
 */
package org.dvb.ui;

import java.util.EventListener;

import org.havi.ui.HVisible;

public interface TextOverflowListener extends EventListener {
	void notifyTextOverflow(String markedUpString, HVisible v, boolean overflowedHorizontally, boolean overflowedVertically);
}
