/*
 * Carries the new angle number reported by an AngleControl, which is the event's source.
 */
package org.bluray.media;

import java.util.EventObject;

public class AngleChangeEvent extends EventObject {

	private int mAngle;

	public AngleChangeEvent(AngleControl source, int angle) {
		super(source);
		mAngle = angle;
	}

	public int getAngle() {
		return mAngle;
	}
}
