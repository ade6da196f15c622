/*
 * A JMF control that jumps to a mark or a play item, and whose listeners are told as marks and
 * play items are reached.
 */
package org.bluray.media;

import javax.media.Control;

public interface PlaybackControl extends Control {

	public void addPlaybackControlListener(PlaybackListener listener);

	public void removePlaybackControlListener(PlaybackListener listener);

	public void skipToMark(int mark);

	public boolean skipToNextMark(int mark);

	public boolean skipToPreviousMark(int mark);

	public void skipToPlayItem(int item);
}
