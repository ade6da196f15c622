/*
 * Base event type for media notifications, keeping the source object.
 */
package javax.media;

import java.util.EventObject;

public class MediaEvent extends EventObject {

	public MediaEvent(Object obj) {
		super(obj);
	}
}
