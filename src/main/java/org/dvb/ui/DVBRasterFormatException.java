/*
 * Checked exception carrying a message; DVBBufferedImage.getSubimage throws it for areas outside
 * the image.
 */
package org.dvb.ui;

public class DVBRasterFormatException extends Exception {
	public DVBRasterFormatException(String s) {
		super(s);
	}
}
