/*
 * A Control for adding and removing MediaSelectListeners.
 */
package javax.tv.media;

import javax.media.Control;

public interface MediaSelectControl extends Control {

	public void addMediaSelectListener(MediaSelectListener listener);

	public void removeMediaSelectListener(MediaSelectListener listener);
}
