/*
 * A bare JMF control whose getControlComponent answers null, offering no interface.
 */
package com.syrafen.dvb.media;

import java.awt.Component;

import javax.media.Control;

public class BackgroundVideoPresentationControlImpl implements Control {

	public Component getControlComponent() {
		return null;
	}
}
