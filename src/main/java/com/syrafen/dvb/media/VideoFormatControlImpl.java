/*
 * Exposes the DVB video format control while the player keeps its video-format listeners. Adding
 * and removing forward to the player unchanged, and no user interface component is offered, so
 * getControlComponent answers null.
 */
package com.syrafen.dvb.media;

import com.syrafen.javax.media.PlayerImpl;

import java.awt.Component;

import org.dvb.media.VideoFormatControl;
import org.dvb.media.VideoFormatListener;

/**
 * Listener bookkeeping is delegated to the player.
 */
public class VideoFormatControlImpl implements VideoFormatControl {

	private PlayerImpl mPlayerImpl;

	public VideoFormatControlImpl(PlayerImpl playerImpl) {
		mPlayerImpl = playerImpl;
	}

	public Component getControlComponent() {
		return null;
	}

	public void addVideoFormatListener(VideoFormatListener listener) {
		mPlayerImpl.addVideoFormatListener(listener);
	}

	public void removeVideoFormatListener(VideoFormatListener listener) {
		mPlayerImpl.removeVideoFormatListener(listener);
	}
}
