package org.bluray.ti;

import java.util.EventObject;

/**
 * The base of the disc status events.
 */
public class DiscStatusEvent extends EventObject {

	/**
	 * Base of both disc events. Listeners tell them apart with instanceof.
	 */
	public DiscStatusEvent(Object source) {
		super(source);
	}
}
