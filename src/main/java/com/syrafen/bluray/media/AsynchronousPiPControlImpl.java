package com.syrafen.bluray.media;

import com.syrafen.javax.media.PlayerImpl;

import org.bluray.media.AsynchronousPiPControl;

/**
 * Listener bookkeeping is delegated to the player, as in PiPControlImpl.
 */
public class AsynchronousPiPControlImpl extends PiPControlImpl implements AsynchronousPiPControl {

	/**
	 * Adds nothing; all behaviour, including listener handling, comes from PiPControlImpl.
	 */
	public AsynchronousPiPControlImpl(PlayerImpl playerImpl) {
		super(playerImpl);
	}
}
