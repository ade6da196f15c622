/*
 * A JMF control whose listeners hear of picture-in-picture status changes.
 */
package org.bluray.media;

import javax.media.Control;

public interface PiPControl extends Control {

	public void addPiPStatusListener(PiPStatusListener listener);

	public void removePiPStatusListener(PiPStatusListener listener);
}
