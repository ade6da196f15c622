/*
 * Checked exception with no message and no other state.
 */
package org.dvb.user;

public class UnsupportedPreferenceException extends Exception {
	public UnsupportedPreferenceException() {
	}
}
