/*
 * A media control through which SubtitleListeners are added and removed.
 */
package org.dvb.media;

import javax.media.Control;

public interface SubtitlingEventControl extends Control {

	public void addSubtitleListener(SubtitleListener listener);

	public void removeSubtitleListener(SubtitleListener listener);
}
