package org.bluray.ti;

/**
 * Sent when a disc has been inserted.
 */
public class DiscInsertedEvent extends DiscStatusEvent {

	/**
	 * Sent with the same listener interface as ejection.
	 */
	public DiscInsertedEvent(Object source) {
		super(source);
	}
}
