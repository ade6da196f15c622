/*
 * Player for Blu-ray locators whose playback is done by native methods: setSource parses the
 * source's locator into mBDLocator, and whether that locator is a sound item, a playlist item or
 * neither decides what playClose and the sound notifications do. Media time, stop time and
 * duration pass to and from native playback as seconds wrapped in JMF Time objects. A media time
 * set while the player is not running is held in mBDPlayerStartTime instead of reaching native
 * code. The constructor registers controls under many interface names, several sharing one
 * instance.
 */
package com.syrafen.javax.media;

import com.syrafen.bluray.media.AngleControlImpl;
import com.syrafen.bluray.media.AsynchronousPiPControlImpl;
import com.syrafen.bluray.media.AudioMetadataControlImpl;
import com.syrafen.bluray.media.OverallGainControlImpl;
import com.syrafen.bluray.media.PanningControlImpl;
import com.syrafen.bluray.media.PiPControlImpl;
import com.syrafen.bluray.media.PlayListChangeControlImpl;
import com.syrafen.bluray.media.PlaybackControlImpl;
import com.syrafen.bluray.media.PrimaryAudioControlImpl;
import com.syrafen.bluray.media.PrimaryGainControlImpl;
import com.syrafen.bluray.media.SecondaryAudioControlImpl;
import com.syrafen.bluray.media.SecondaryGainControlImpl;
import com.syrafen.bluray.media.SubtitlingControlImpl;
import com.syrafen.bluray.media.UOMaskTableControlImpl;
import com.syrafen.davic.media.BDPlayerMediaTimePositionControlImpl;
import com.syrafen.davic.media.MediaTimeEventControlImpl;
import com.syrafen.dvb.media.BackgroundVideoPresentationControlImpl;
import com.syrafen.dvb.media.DVBMediaSelectControlImpl;
import com.syrafen.dvb.media.VideoFormatControlImpl;
import com.syrafen.javax.tv.media.AWTVideoSizeControlImpl;

import java.io.IOException;

import javax.media.Control;
import javax.media.IncompatibleSourceException;
import javax.media.Time;
import javax.media.protocol.DataSource;

import org.bluray.net.BDLocator;

public class BDPlayer extends PlayerImpl
{
	/**
	 * Set by setSource; playClose and both notify methods read it without a null check, so they
	 * need a successful setSource first.
	 */
	public BDLocator mBDLocator = null;
	/**
	 * Seconds asked for through setMediaTime while not running; 0.0 when none is pending.
	 */
	private double mBDPlayerStartTime = 0.0;
	/**
	 * Holds the locator's sound id only for sound items; other items leave this initial value.
	 */
	private int mSoundBufferId = 0xffff;
	
	private static final boolean DEBUG = false;
	
	//
	// Constructor
	//
	public BDPlayer()
	{
		// Controls that we support
		Control control_OverallGain = new OverallGainControlImpl(this);
		// One instance serves four keys: AudioLanguageControl, LanguageControl, AudioControl and
		// PrimaryAudioControl, so state set under one name is seen under the others.
		Control control_PrimaryAudio = new PrimaryAudioControlImpl();
		// Shared by the MediaSelectControl and DVBMediaSelectControl keys.
		Control control_DVBMediaSelect = new DVBMediaSelectControlImpl(this);
		// Shared by the SubtitlingLanguageControl, SubtitlingEventControl and SubtitlingControl
		// keys.
		Control control_Subtitling = new SubtitlingControlImpl(this);
		// Shared by the BackgroundVideoPresentationControl and VideoPresentationControl keys.
		Control control_BgVideoPM = new BackgroundVideoPresentationControlImpl();

		// The same overall gain instance is also registered as OverallGainControl below.
		mControls.put("javax.media.GainControl", control_OverallGain);
		mControls.put("javax.tv.media.AWTVideoSizeControl", new AWTVideoSizeControlImpl());
		mControls.put("javax.tv.media.MediaSelectControl", control_DVBMediaSelect);
		mControls.put("org.davic.media.AudioLanguageControl", control_PrimaryAudio);
		mControls.put("org.davic.media.LanguageControl", control_PrimaryAudio);
		mControls.put("org.davic.media.MediaTimeEventControl", new MediaTimeEventControlImpl(this));
		mControls.put("org.davic.media.MediaTimePositionControl", new BDPlayerMediaTimePositionControlImpl(this));
		mControls.put("org.davic.media.SubtitlingLanguageControl", control_Subtitling);
		mControls.put("org.dvb.media.BackgroundVideoPresentationControl", control_BgVideoPM);
		mControls.put("org.dvb.media.DVBMediaSelectControl", control_DVBMediaSelect);
		mControls.put("org.dvb.media.SubtitlingEventControl", control_Subtitling);
		mControls.put("org.dvb.media.VideoFormatControl", new VideoFormatControlImpl(this));
		mControls.put("org.dvb.media.VideoPresentationControl", control_BgVideoPM);
		mControls.put("org.bluray.media.AngleControl", new AngleControlImpl(this));
		mControls.put("org.bluray.media.AudioControl", control_PrimaryAudio);
		mControls.put("org.bluray.media.PrimaryAudioControl", control_PrimaryAudio);
		mControls.put("org.bluray.media.SecondaryAudioControl", new SecondaryAudioControlImpl());
		mControls.put("org.bluray.media.AudioMetadataControl", new AudioMetadataControlImpl());
		mControls.put("org.bluray.media.PrimaryGainControl", new PrimaryGainControlImpl(this));
		mControls.put("org.bluray.media.SecondaryGainControl", new SecondaryGainControlImpl(this));
		mControls.put("org.bluray.media.OverallGainControl", control_OverallGain);
		mControls.put("org.bluray.media.PanningControl", new PanningControlImpl(this));
		// Unlike the shared controls, primary and secondary panning each get their own
		// PanningControlImpl.
		mControls.put("org.bluray.media.SecondaryPanningControl", new PanningControlImpl(this));
		mControls.put("org.bluray.media.PlaybackControl", new PlaybackControlImpl());
		mControls.put("org.bluray.media.PlayListChangeControl", new PlayListChangeControlImpl(this));
		mControls.put("org.bluray.media.SubtitlingControl", control_Subtitling);
		mControls.put("org.bluray.media.UOMaskTableControl", new UOMaskTableControlImpl(this));
		mControls.put("org.bluray.media.PiPControl", new PiPControlImpl(this));
		mControls.put("org.bluray.media.AsynchronousPiPControl", new AsynchronousPiPControlImpl(this));
	}

	/**
	 * Set DataSource to use.
	 * @exception IOException If the media cannot be opened.
	 * @exception IncompatibleSourceException DataSource is incompatible.
	 */
	public void setSource(DataSource source) throws IOException, IncompatibleSourceException
	{
		try
		{
			// The locator's external form is parsed; a malformed locator throws here and ends as
			// IncompatibleSourceException.
			mBDLocator = new BDLocator(source.getLocator().toExternalForm());
			if (mBDLocator.isSoundItem())
			{
				mSoundBufferId = mBDLocator.getSoundId();
			}
		}
		catch (Exception e)
		{
			// The exception is printed with its stack trace because the
			// IncompatibleSourceException thrown below carries no cause.
			System.out.println("BDPlayer.setSource Warning: Exception " + e.getClass().toString() + " thrown.");
			e.printStackTrace();
			throw new IncompatibleSourceException();
		}
	}

	protected void playRealize()
	{
		// Realize has no failure path: completion is reported with no error event right after the
		// native step.
		playRealizing();
		realizeComplete(null);
	}

	private native void setStopTime (double time);

	public void setStopTime (Time stopTime)
	{
		// getSeconds yields a double, so this calls the private native overload rather than
		// itself.
		setStopTime (stopTime.getSeconds ());
	}

	private native double getPlaybackStopTime ();

	public Time getStopTime ()
	{
		// Native stop time in seconds wrapped in a Time; e.g. 90.5 becomes 90,500,000,000 ns.
		return new Time (getPlaybackStopTime ());
	}

	/**
	 * Get the current media time.
	 */
	private native double getMediaPlaybackTime ();
    public Time getMediaTime()
	{
		return new Time(getMediaPlaybackTime());
	}

	/**
	 * Set the current media time.
	 */
	private native void setMediaTime(double seconds);
	public void setMediaTime(Time now)
	{
		// Check to see if the player has already been started
		if ( isAlreadyRunning() == true )
		{
			// As with setStopTime, the double argument selects the private native overload.
			setMediaTime(now.getSeconds ());
			// Drops any request saved while the player was not running.
			mBDPlayerStartTime = 0.0;
		}
		else
		{
			// Remember the requested start time until the player is started
			mBDPlayerStartTime = now.getSeconds();
		}
	}

	public long getMediaNanoseconds()
	{
		// Time converts seconds to nanoseconds; e.g. 2.5 s returns 2,500,000,000.
		return new Time(getMediaPlaybackTime()).getNanoseconds();
	}

    public Time getSyncTime()
	{
		// Sync time is the same native playback position that getMediaTime returns.
		return new Time(getMediaPlaybackTime());
	}

	private native double getPlaybackDuration();
    public Time getDuration()
	{
		return new Time(getPlaybackDuration());
	}

    //
    // Native methods
    //
	protected native void playRealizing();
	/**
	 * Start and stop are wholly native, with no Java-side timing state, since media time is read
	 * from native playback.
	 */
	protected native void playStart();
	protected native void playStop();

    protected native void close0(boolean notification);

    protected void playClose()
	{
		// Only sound items release native resources here; playlist items clear the media time
		// event notify list, and any other item does nothing.
		if (mBDLocator.isSoundItem())
		{
		    close0(false);
		}
		else if (mBDLocator.isPlayListItem())
		{
			MediaTimeEventControlImpl c = (MediaTimeEventControlImpl)getControl("org.davic.media.MediaTimeEventControl");

			// Guards against no control being found under that key.
			if (null != c)
			{
				c.doClearNotifyWhenList();
			}
		}
	}

    //
    // Notifications
    //
    public void notifyEndOfSoundEvent()
	{
	    // Events for items that are not sound items are ignored.
	    if (mBDLocator.isSoundItem())
		{
			notifyEndOfEvent();
	    }
	}
    
    public void notifyCloseSoundEvent()
    {
		if (mBDLocator.isSoundItem())
		{
	    	// Listeners hear the close before native close runs with the notification flag set.
	    	notifyCloseEvent();
	    	close0(true);
		}
    }

    public void dispose()
    {
    	super.dispose();
    }

	/**
	 * Finalize.
	 */
    protected void finalize() throws Throwable
    {
		// Closing runs before the superclass finalizer so the player goes through its normal close
		// path.
		close();
		super.finalize();
    }
} // BDPlayer
