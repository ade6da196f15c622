/*
 * Told when playback reaches a mark or a play item.
 */
package org.bluray.media;

import java.util.EventListener;

public interface PlaybackListener extends EventListener {

	public void markReached(PlaybackMarkEvent event);

	public void playItemReached(PlaybackPlayItemEvent event);
}
