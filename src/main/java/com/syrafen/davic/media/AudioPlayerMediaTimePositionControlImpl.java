/*
 * Gives a media time position control whose seek and query calls both run in native code, while
 * Java holds no state.
 */
package com.syrafen.davic.media;

import java.awt.Component;

import javax.media.Time;

import org.davic.media.MediaTimePositionControl;

public class AudioPlayerMediaTimePositionControlImpl implements MediaTimePositionControl
{
// constants
	private static final boolean DEBUG = false;  // print debugging messages

	protected void finalize() throws Throwable
	{
		super.finalize();
	}

	public Component getControlComponent()
	{
		// Callers must handle null, since this control has no AWT component to place.
		return null;
	}

	native public Time setMediaTimePosition( Time t );
	native public Time getMediaTimePosition();

} // end class AudioPlayerMediaTimePositionControlImpl
