/*
 * Registers a listener to be told at a given media time, optionally tagged with an id.
 */
package org.davic.media;

import javax.media.Control;

public interface MediaTimeEventControl extends Control {

	public void notifyWhen(MediaTimeEventListener listener, long mediaTime);

	public void notifyWhen(MediaTimeEventListener listener, long mediaTime, int id);
}
