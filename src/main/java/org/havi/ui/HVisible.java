/*
 * A concrete HComponent that the text layout managers render into.
 */
package org.havi.ui;

public class HVisible extends HComponent {
	public HVisible() {
	}
}
