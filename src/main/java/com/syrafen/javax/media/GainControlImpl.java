/*
 * Supplies a GainControl for a PlayerImpl and forwards listener registration to that player, so
 * GainChangeListeners end up in the player's own list and are called by its notifyGainChangeEvent.
 * The player ignores a listener that is already registered, and removing an absent one has no
 * effect.
 */
package com.syrafen.javax.media;

import java.awt.Component;

import javax.media.GainChangeListener;
import javax.media.GainControl;

public class GainControlImpl implements GainControl
{
    private PlayerImpl mPlayerImpl = null;
    
    public GainControlImpl(PlayerImpl thePlayerImpl)
    {
        this.mPlayerImpl = thePlayerImpl;
    }
    
    public void setMute(boolean anMute)
    {
    }

    public boolean getMute()
    {
        return false;
    }

    public float setDB(float gain)
    {
        return 0;
    }

    public float getDB()
    {
        return 0;
    }

    public float setLevel(float level)
    {
        return 0;
    }

    public float getLevel()
    {
        return 0;
    }

    public void addGainChangeListener(GainChangeListener listener)
    {
        // The player passed to the constructor must be non-null, or both listener methods throw.
        this.mPlayerImpl.addGainChangeListener(listener);
    }

    public void removeGainChangeListener(GainChangeListener listener)
    {
        this.mPlayerImpl.removeGainChangeListener(listener);
    }

    public Component getControlComponent()
    {
        return null;
    }

}
