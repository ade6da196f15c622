/*
 * An event carrying only its source, a SubtitlingEventControl, and no other state.
 */
package org.dvb.media;

import java.util.EventObject;

public class SubtitleSelectedEvent extends EventObject {

	public SubtitleSelectedEvent(SubtitlingEventControl source) {
		super(source);
	}
}
