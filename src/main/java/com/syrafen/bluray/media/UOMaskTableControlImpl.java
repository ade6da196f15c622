/*
 * Exposes the Blu-ray UO mask table control while the player keeps the table listeners.
 * Registration calls are passed unchanged to the player, and getControlComponent answers null
 * because no control component exists.
 */
package com.syrafen.bluray.media;

import com.syrafen.javax.media.PlayerImpl;

import java.awt.Component;

import org.bluray.media.UOMaskTableControl;
import org.bluray.media.UOMaskTableListener;

/**
 * Listener bookkeeping is delegated to the player, which the host's events reach.
 */
public class UOMaskTableControlImpl implements UOMaskTableControl {

	private PlayerImpl mPlayerImpl;

	public UOMaskTableControlImpl(PlayerImpl playerImpl) {
		mPlayerImpl = playerImpl;
	}

	public Component getControlComponent() {
		return null;
	}

	public void addUOMaskTableEventListener(UOMaskTableListener listener) {
		mPlayerImpl.addUOMaskTableEventListener(listener);
	}

	public void removeUOMaskTableEventListener(UOMaskTableListener listener) {
		mPlayerImpl.removeUOMaskTableEventListener(listener);
	}
}
