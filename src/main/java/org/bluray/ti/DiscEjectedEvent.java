package org.bluray.ti;

/**
 * Sent when the disc has been ejected.
 */
public class DiscEjectedEvent extends DiscStatusEvent {

	/**
	 * Sent with the same listener interface as insertion.
	 */
	public DiscEjectedEvent(Object source) {
		super(source);
	}
}
