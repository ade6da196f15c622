package javax.tv.media;

import java.awt.Rectangle;

/**
 * The part of the source video (source) shown on the screen area dest, both in screen pixels.
 */
public class AWTVideoSize {

	private Rectangle mSource;
	private Rectangle mDest;

	public AWTVideoSize(Rectangle source, Rectangle dest) {
		// Copies are taken in and handed out, so neither side can change the stored rectangles. A
		// null rectangle throws NullPointerException here.
		mSource = new Rectangle(source);
		mDest = new Rectangle(dest);
	}

	public Rectangle getSource() {
		return new Rectangle(mSource);
	}

	public Rectangle getDestination() {
		return new Rectangle(mDest);
	}
}
