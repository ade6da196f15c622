/*
 * A listener whose selectionComplete method takes a MediaSelectEvent.
 */
package javax.tv.media;

import java.util.EventListener;

public interface MediaSelectListener extends EventListener {

	public void selectionComplete(MediaSelectEvent event);
}
