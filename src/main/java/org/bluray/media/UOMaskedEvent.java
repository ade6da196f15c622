/*
 * Reports a masked operation by its int position, with the control as the source.
 */
package org.bluray.media;

import java.util.EventObject;

public class UOMaskedEvent extends EventObject {

	private int mPosition;

	public UOMaskedEvent(UOMaskTableControl control, int position) {
		super(control);
		mPosition = position;
	}

	public int getPosition() {
		return mPosition;
	}
}
