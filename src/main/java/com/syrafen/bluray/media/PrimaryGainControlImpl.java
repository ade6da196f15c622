/*
 * Gives the primary audio gain controls of a player. Mute, dB and level calls go to native code,
 * and gain listeners are registered on the player given to the constructor.
 */
package com.syrafen.bluray.media;

import com.syrafen.javax.media.PlayerImpl;

import java.awt.Component;

import javax.media.GainChangeListener;

import org.bluray.media.PrimaryGainControl;

public class PrimaryGainControlImpl implements PrimaryGainControl {

    private PlayerImpl mPlayerImpl;

    public PrimaryGainControlImpl(PlayerImpl playerImpl) {
        mPlayerImpl = playerImpl;

    }

    public Component getControlComponent() {
        // Placeholder - not used
        return null;
    }

    public void addGainChangeListener(GainChangeListener listener) {
        // Registration is delegated to the player, so this control holds no listener list of its
        // own.
        mPlayerImpl.addGainChangeListener(listener);
    }

    public void removeGainChangeListener(GainChangeListener listener) {
        // Unmute primary audio and remove the gain change listener
        setMute(false);
        mPlayerImpl.removeGainChangeListener(listener);
    }

    /**
     * The state read and written here lives in native code; the setters return the float value
     * produced by the native call.
     */
    public native boolean getMute();

    public native float getDB();

    public native float setDB(float db);

    public native float getLevel();

    public native float setLevel(float level);

    public native void setMute(boolean mute);
}
