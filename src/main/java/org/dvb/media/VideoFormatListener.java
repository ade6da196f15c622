/*
 * Callback for VideoFormatEvents; unlike the other listeners here, it does not extend
 * EventListener.
 */
package org.dvb.media;

public interface VideoFormatListener {

	public void receiveVideoFormatEvent(VideoFormatEvent event);
}
