/*
 * Carries the left-right and front-rear panning values reported by a PanningControl; the values
 * are stored as given, with no range check.
 */
package org.bluray.media;

import java.util.EventObject;

public class PanningChangeEvent extends EventObject {

	private float mLeftRight;
	private float mFrontRear;

	public PanningChangeEvent(PanningControl source, float leftRight, float frontRear) {
		super(source);
		mLeftRight = leftRight;
		mFrontRear = frontRear;
	}

	public float getLeftRight() {
		return mLeftRight;
	}

	public float getFrontRear() {
		return mFrontRear;
	}
}
