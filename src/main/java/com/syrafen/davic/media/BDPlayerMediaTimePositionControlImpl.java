/*
 * Maps the DAVIC media time position control onto the BD player's own media time: setting a
 * position moves the player.
 */
package com.syrafen.davic.media;

import com.syrafen.javax.media.BDPlayer;

import java.awt.Component;

import javax.media.Time;

import org.davic.media.MediaTimePositionControl;

/**
 * The position is the BD player's own media time.
 */
public class BDPlayerMediaTimePositionControlImpl implements MediaTimePositionControl
{
	private BDPlayer mBDPlayer;

	public BDPlayerMediaTimePositionControlImpl( BDPlayer player)
	{
		mBDPlayer = player;
	}

	public Component getControlComponent()
	{
		return null;
	}

	public Time setMediaTimePosition( Time t )
	{
		mBDPlayer.setMediaTime(t);
		// Answers the time read back from the player after the move, not t itself.
		return mBDPlayer.getMediaTime();
	}

	public Time getMediaTimePosition()
	{
		return mBDPlayer.getMediaTime();
	}
}
