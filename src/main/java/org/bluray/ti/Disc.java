package org.bluray.ti;

/**
 * The disc in the drive.
 */
public interface Disc {

	/**
	 * Returns the identifier of the disc as a string.
	 */
	public String getId();
}
