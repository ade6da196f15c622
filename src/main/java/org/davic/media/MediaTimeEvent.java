/*
 * Carries a media time as a long and an int id, as delivered to a MediaTimeEventListener.
 */
package org.davic.media;

import java.util.EventObject;

public class MediaTimeEvent extends EventObject {

	private long mEventTime;
	private int mId;

	public MediaTimeEvent(Object source, long eventTime, int id) {
		super(source);
		mEventTime = eventTime;
		mId = id;
	}

	public long getEventTime() {
		return mEventTime;
	}

	public int getEventId() {
		return mId;
	}
}
