/*
 * An event carrying only a source of any type and no other data.
 */
package org.dvb.media;

import java.util.EventObject;

public class VideoFormatEvent extends EventObject {

	public VideoFormatEvent(Object source) {
		super(source);
	}
}
