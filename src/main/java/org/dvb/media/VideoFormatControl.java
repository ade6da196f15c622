/*
 * A media control through which VideoFormatListeners are added and removed.
 */
package org.dvb.media;

import javax.media.Control;

public interface VideoFormatControl extends Control {

	public void addVideoFormatListener(VideoFormatListener listener);

	public void removeVideoFormatListener(VideoFormatListener listener);
}
