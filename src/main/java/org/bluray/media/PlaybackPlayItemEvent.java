/*
 * Carries the number of the play item that playback reached, together with the event's source.
 */
package org.bluray.media;

import java.util.EventObject;

public class PlaybackPlayItemEvent extends EventObject {

	private int mPlayItem;

	public PlaybackPlayItemEvent(Object source, int playItem) {
		super(source);
		mPlayItem = playItem;
	}

	public int getPlayItem() {
		return mPlayItem;
	}
}
