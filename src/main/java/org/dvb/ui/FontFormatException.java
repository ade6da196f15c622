/*
 * Checked exception carrying a message; FontFactory throws it for font files it cannot load.
 */
package org.dvb.ui;

public class FontFormatException extends Exception {
	public FontFormatException(String s) {
		super(s);
	}
}
