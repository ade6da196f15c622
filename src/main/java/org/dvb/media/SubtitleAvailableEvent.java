/*
 * An event carrying only its source, a SubtitlingEventControl, and no other state.
 */
package org.dvb.media;

import java.util.EventObject;

public class SubtitleAvailableEvent extends EventObject {

	public SubtitleAvailableEvent(SubtitlingEventControl source) {
		super(source);
	}
}
