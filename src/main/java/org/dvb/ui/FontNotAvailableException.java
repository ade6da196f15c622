/*
 * Checked exception with no message and no other state.
 */
package org.dvb.ui;

public class FontNotAvailableException extends Exception {
	public FontNotAvailableException() {
	}
}
