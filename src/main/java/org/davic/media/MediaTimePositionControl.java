/*
 * A JMF control that moves playback to a media time and reads the current position.
 */
package org.davic.media;

import javax.media.Control;
import javax.media.Time;

public interface MediaTimePositionControl extends Control {

	/**
	 * Returns the position actually set.
	 */
	public Time setMediaTimePosition(Time mediaTime);

	public Time getMediaTimePosition();
}
