/*
 * An event carrying only its source, a SubtitlingEventControl, and no other state.
 */
package org.dvb.media;

import java.util.EventObject;

public class SubtitleNotAvailableEvent extends EventObject {

	public SubtitleNotAvailableEvent(SubtitlingEventControl source) {
		super(source);
	}
}
