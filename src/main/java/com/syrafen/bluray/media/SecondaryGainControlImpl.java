/*
 * Gives the secondary audio gain controls of a player. Mute, dB and level calls go to native code,
 * and gain listeners are stored on the player passed in.
 */
package com.syrafen.bluray.media;

import com.syrafen.javax.media.PlayerImpl;

import java.awt.Component;

import javax.media.GainChangeListener;

import org.bluray.media.SecondaryGainControl;

public class SecondaryGainControlImpl implements SecondaryGainControl {

    private PlayerImpl mPlayerImpl;

    public SecondaryGainControlImpl(PlayerImpl playerImpl) {
        mPlayerImpl = playerImpl;
    }

    public Component getControlComponent() {
        return null;
    }

    public void addGainChangeListener(GainChangeListener listener) {
        mPlayerImpl.addGainChangeListener(listener);
    }

    public void removeGainChangeListener(GainChangeListener listener) {
        // Removing any listener also unmutes secondary audio, even if other listeners stay
        // registered.
        setMute(false);
        mPlayerImpl.removeGainChangeListener(listener);
    }

    /**
     * Mute, dB and level values are held in native code, not in this object.
     */
    public native boolean getMute();

    public native void setMute(boolean mute);

    public native float getDB();

    public native float setDB(float gain);

    public native float getLevel();

    public native float setLevel(float level);
}
