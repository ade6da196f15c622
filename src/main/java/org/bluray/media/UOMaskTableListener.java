/*
 * Receives both kinds of UOMaskTableControl event: the table changed, and an operation was masked.
 */
package org.bluray.media;

import java.util.EventListener;

public interface UOMaskTableListener extends EventListener {

	public void receiveUOMaskTableChangedEvent(UOMaskTableChangedEvent event);

	public void receiveUOMaskedEvent(UOMaskedEvent event);
}
