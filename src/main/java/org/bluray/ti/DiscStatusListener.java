package org.bluray.ti;

import java.util.EventListener;

/**
 * Receives disc insertion and ejection.
 */
public interface DiscStatusListener extends EventListener {

	/**
	 * Receives both DiscInsertedEvent and DiscEjectedEvent through this base type.
	 */
	public void receiveDiscStatusEvent(DiscStatusEvent event);
}
