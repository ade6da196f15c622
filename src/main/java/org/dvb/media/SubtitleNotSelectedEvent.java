/*
 * An event carrying only its source, a SubtitlingEventControl, and no other state.
 */
package org.dvb.media;

import java.util.EventObject;

public class SubtitleNotSelectedEvent extends EventObject {

	public SubtitleNotSelectedEvent(SubtitlingEventControl source) {
		super(source);
	}
}
