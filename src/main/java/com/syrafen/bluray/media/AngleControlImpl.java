/*
 * Exposes the Blu-ray angle control while the player keeps its angle-change listeners. Adding and
 * removing listeners only forward to the player, and no user interface component is offered.
 */
package com.syrafen.bluray.media;

import com.syrafen.javax.media.PlayerImpl;

import java.awt.Component;

import org.bluray.media.AngleControl;
import org.bluray.media.AngleChangeListener;

/**
 * Listener bookkeeping is delegated to the player, which the host's events reach.
 */
public class AngleControlImpl implements AngleControl {

	private PlayerImpl mPlayerImpl;

	public AngleControlImpl(PlayerImpl playerImpl) {
		mPlayerImpl = playerImpl;
	}

	public Component getControlComponent() {
		return null;
	}

	public void addAngleChangeListener(AngleChangeListener listener) {
		mPlayerImpl.addAngleChangeListener(listener);
	}

	public void removeAngleChangeListener(AngleChangeListener listener) {
		mPlayerImpl.removeAngleChangeListener(listener);
	}
}
