/*
 * Carries the number of the mark that playback reached, along with its source.
 */
package org.bluray.media;

import java.util.EventObject;

public class PlaybackMarkEvent extends EventObject {

	private int mMark;

	public PlaybackMarkEvent(Object source, int mark) {
		super(source);
		mMark = mark;
	}

	public int getMark() {
		return mMark;
	}
}
