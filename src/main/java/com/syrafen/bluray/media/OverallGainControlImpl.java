/*
 * Gives the overall audio gain controls of a player. Mute, dB and level calls go straight to
 * native code, while gain listeners are registered on the player passed in.
 */
package com.syrafen.bluray.media;

import com.syrafen.javax.media.PlayerImpl;

import java.awt.Component;

import javax.media.GainChangeListener;

import org.bluray.media.OverallGainControl;

public class OverallGainControlImpl implements OverallGainControl {

    private PlayerImpl mPlayerImpl;

    public OverallGainControlImpl(PlayerImpl playerImpl) {
	mPlayerImpl = playerImpl;
    }

    public Component getControlComponent() {
	return null;
    }

    public void addGainChangeListener(GainChangeListener listener) {
	// The listener is stored by the player, not here, so several controls sharing a player share
	// its listener list.
	mPlayerImpl.addGainChangeListener(listener);
    }

    public void removeGainChangeListener(GainChangeListener listener) {
	// Unmute overall audio and remove the gain change listener
	setMute(false);
	mPlayerImpl.removeGainChangeListener(listener);
    }

    /**
     * Mute, dB and level state lives in native code; this object keeps no copy of it.
     */
    public native boolean getMute();

    public native void setMute(boolean mute);

    public native float getDB();

    public native float setDB(float gain);

    public native float getLevel();

    public native float setLevel(float level);
}
