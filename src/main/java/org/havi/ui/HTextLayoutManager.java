/*
 * Draws a marked-up string into a Graphics for an HVisible, inside the given insets.
 */
package org.havi.ui;

import java.awt.Graphics;
import java.awt.Insets;

public interface HTextLayoutManager {
	void render(String markedUpString, Graphics g, HVisible v, Insets insets);
}
