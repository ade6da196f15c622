/*
 * A plain AWT Container; the graphics device's root plane is one.
 */
package org.havi.ui;

import java.awt.Container;

public class HContainer extends Container {
	public HContainer() {
	}
}
