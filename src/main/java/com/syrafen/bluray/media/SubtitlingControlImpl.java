package com.syrafen.bluray.media;

import com.syrafen.davic.media.SubtitlingLanguageControlImpl;
import com.syrafen.javax.media.PlayerImpl;

import org.bluray.media.SubtitlingControl;
import org.dvb.media.SubtitleListener;

/**
 * The DAVIC subtitling language control plus subtitle events; listeners are kept by the player,
 * which the host's subtitle events reach.
 */
public class SubtitlingControlImpl extends SubtitlingLanguageControlImpl implements SubtitlingControl {

	private PlayerImpl mPlayerImpl;

	/**
	 * The language part comes from the DAVIC superclass; only the player reference is added here.
	 */
	public SubtitlingControlImpl(PlayerImpl playerImpl) {
		mPlayerImpl = playerImpl;
	}

	public void addSubtitleListener(SubtitleListener listener) {
		// Passed straight to the player; this control holds no listener list itself.
		mPlayerImpl.addSubtitleListener(listener);
	}

	public void removeSubtitleListener(SubtitleListener listener) {
		mPlayerImpl.removeSubtitleListener(listener);
	}
}
