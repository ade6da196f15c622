package org.dvb.ui;

import java.awt.Graphics2D;

/** The graphics of the DVB platform; the platform's implementation draws through it. */
public abstract class DVBGraphics extends Graphics2D {
	/** The type (DVBBufferedImage.TYPE_BASE or TYPE_ADVANCED) of the image drawn on, if any. */
	int imageType = DVBBufferedImage.TYPE_BASE;

	protected DVBGraphics() {
	}

	/**
	 * Package-private, so only org.dvb.ui code can change the recorded image type.
	 */
	void stuffTypeFromDVBBufferedImage(int imageType) {
		this.imageType = imageType;
	}
}
