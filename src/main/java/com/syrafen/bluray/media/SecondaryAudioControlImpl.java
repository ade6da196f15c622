/*
 * A bare JMF control whose getControlComponent answers null, offering no interface.
 */
package com.syrafen.bluray.media;

import java.awt.Component;

import javax.media.Control;

public class SecondaryAudioControlImpl implements Control {

	public Component getControlComponent() {
		return null;
	}
}
