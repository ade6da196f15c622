/*
 * Checked exception thrown when a device refuses a configuration it does not offer.
 */
package org.havi.ui;

public class HConfigurationException extends Exception {
	public HConfigurationException() {
	}
}
