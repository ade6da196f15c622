package org.dvb.media;

import java.io.IOException;

import javax.media.Duration;
import javax.media.Time;
import javax.media.protocol.DataSource;

/**
 * A source for a "dripfeed:" locator; its content type routes it to the video player. The
 * application hands it MPEG clips with feed; the latest is kept for the host's decoder.
 */
public class DripFeedDataSource extends DataSource {

	private byte[] mClip = null;

	public DripFeedDataSource() {
	}

	public void feed(byte[] clip) {
		// Only the reference is kept: a later feed replaces it, and changes made to the array
		// afterwards are seen.
		mClip = clip;
	}

	public String getContentType() {
		return "video/dvb.mpeg.drip";
	}

	public void connect() throws IOException {
	}

	public void disconnect() {
	}

	public void start() throws IOException {
	}

	public void stop() throws IOException {
	}

	public Object getControl(String controlType) {
		// Offers no controls, whatever type is asked for.
		return null;
	}

	public Object[] getControls() {
		return new Object[0];
	}

	public Time getDuration() {
		return Duration.DURATION_UNKNOWN;
	}
}
