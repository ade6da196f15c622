/*
 * Exposes the DVB media select control while the player keeps its media-select listeners. Adding
 * and removing forward to the player unchanged, and no user interface component is offered, so
 * getControlComponent answers null.
 */
package com.syrafen.dvb.media;

import com.syrafen.javax.media.PlayerImpl;

import java.awt.Component;

import org.dvb.media.DVBMediaSelectControl;
import javax.tv.media.MediaSelectListener;

/**
 * Listener bookkeeping is delegated to the player.
 */
public class DVBMediaSelectControlImpl implements DVBMediaSelectControl {

	private PlayerImpl mPlayerImpl;

	public DVBMediaSelectControlImpl(PlayerImpl playerImpl) {
		mPlayerImpl = playerImpl;
	}

	public Component getControlComponent() {
		return null;
	}

	public void addMediaSelectListener(MediaSelectListener listener) {
		mPlayerImpl.addMediaSelectListener(listener);
	}

	public void removeMediaSelectListener(MediaSelectListener listener) {
		mPlayerImpl.removeMediaSelectListener(listener);
	}
}
