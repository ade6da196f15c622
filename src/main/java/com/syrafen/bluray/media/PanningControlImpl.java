/*
 * Exposes audio panning for a player. Position getters and setters are native, while panning
 * listeners are kept by the player given to the constructor.
 */
package com.syrafen.bluray.media;

import com.syrafen.javax.media.PlayerImpl;

import java.awt.Component;

import org.bluray.media.PanningChangeListener;
import org.bluray.media.PanningControl;

public class PanningControlImpl implements PanningControl {
	
	private PlayerImpl mPlayerImpl;

	public PanningControlImpl(PlayerImpl playerImpl){
		mPlayerImpl = playerImpl;
	}

	//Implementation of PanningControl Interface
	public Component getControlComponent() {
		// Placeholder - not used	
		return null;
	}

	/**
	 * Listeners go to the player's own list, which this class neither reads nor fires.
	 */
	public void addPanningChangeListener(PanningChangeListener listener) {
		mPlayerImpl.addPanningChangeListener(listener);
	}

	public void removePanningChangeListener(PanningChangeListener listener) {
		mPlayerImpl.removePanningChangeListener(listener);
	}

	/**
	 * The left and front values are passed to native code as given; no range check is made here.
	 */
	public native void setLeftRight(float left);

	public native void setFrontRear(float front);

	public native float getFrontRear();

	public native float getLeftRight();

	public native void setPosition(float left, float front);
}
