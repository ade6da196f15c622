/*
 * Reports a picture-in-picture status change and carries only its source.
 */
package org.bluray.media;

import java.util.EventObject;

public class PiPStatusEvent extends EventObject {

	public PiPStatusEvent(Object source) {
		super(source);
	}
}
