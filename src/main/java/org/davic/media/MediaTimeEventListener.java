/*
 * Receives the media time events requested through MediaTimeEventControl.
 */
package org.davic.media;

import java.util.EventListener;

public interface MediaTimeEventListener extends EventListener {

	public void receiveMediaTimeEvent(MediaTimeEvent event);
}
