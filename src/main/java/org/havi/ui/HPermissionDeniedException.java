/*
 * Checked exception thrown when a caller configures a device it has not reserved.
 */
package org.havi.ui;

public class HPermissionDeniedException extends Exception {
	public HPermissionDeniedException() {
	}
}
