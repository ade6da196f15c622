/*
 * A JMF control whose listeners are told when the playback angle changes.
 */
package org.bluray.media;

import javax.media.Control;

public interface AngleControl extends Control {

	public void addAngleChangeListener(AngleChangeListener listener);

	public void removeAngleChangeListener(AngleChangeListener listener);
}
