/*
 * An EventObject whose source passes straight to EventObject.
 */
package javax.tv.media;

import java.util.EventObject;

public class MediaSelectEvent extends EventObject {

	public MediaSelectEvent(Object source) {
		super(source);
	}
}
