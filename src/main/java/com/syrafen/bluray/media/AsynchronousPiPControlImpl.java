package com.syrafen.bluray.media;

import com.syrafen.javax.media.PlayerImpl;

import java.awt.Component;

import org.bluray.media.AsynchronousPiPControl;
import org.bluray.media.PiPStatusListener;

/**
 * Listener bookkeeping is delegated to the player, which the host's events reach.
 */
public class AsynchronousPiPControlImpl implements AsynchronousPiPControl {

	private PlayerImpl mPlayerImpl;

	public AsynchronousPiPControlImpl(PlayerImpl playerImpl) {
		mPlayerImpl = playerImpl;
	}

	public Component getControlComponent() {
		return null;
	}

	public void addPiPStatusListener(PiPStatusListener listener) {
		mPlayerImpl.addPiPStatusListener(listener);
	}

	public void removePiPStatusListener(PiPStatusListener listener) {
		mPlayerImpl.removePiPStatusListener(listener);
	}
}
