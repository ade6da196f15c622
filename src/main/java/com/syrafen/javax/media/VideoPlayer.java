/*
 * Builds a video player whose constructor registers one control object per interface name in the
 * inherited mControls map. Several names share one instance: the overall gain, primary audio,
 * media select, subtitling and background video controls. setSource takes a DripFeedDataSource
 * only when native code allows drip-feed playback, then stores it. Any other source type fails the
 * cast and raises IncompatibleSourceException. Prefetch, start, stop and finalize are done
 * natively.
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
import com.syrafen.davic.media.MediaTimeEventControlImpl;
import com.syrafen.davic.media.VideoPlayerMediaTimePositionControlImpl;
import com.syrafen.dvb.media.BackgroundVideoPresentationControlImpl;
import com.syrafen.dvb.media.DVBMediaSelectControlImpl;
import com.syrafen.dvb.media.VideoFormatControlImpl;
import com.syrafen.javax.tv.media.AWTVideoSizeControlImpl;
import com.syrafen.util.BDJ_Trace;

import java.io.IOException;

import javax.media.Control;
import javax.media.IncompatibleSourceException;
import javax.media.protocol.DataSource;

import org.dvb.media.DripFeedDataSource;

public class VideoPlayer extends PlayerImpl
{
    /**
     * Holds the source accepted by setSource and stays null until one is stored.
     */
    private DripFeedDataSource mSourceStream = null;
    private int     mVideoSpriteId = 0;
    
    /**
     * Sharing one instance under several names keeps their state in step, so a language chosen
     * through AudioLanguageControl is the same one seen through PrimaryAudioControl.
     */
    public VideoPlayer()
    {
		// overall gain control
        Control control = new OverallGainControlImpl(this);
        
        // audio control (which is mapped to primary)
        Control ac = new PrimaryAudioControlImpl();
        
        // media select control
        Control msc = new DVBMediaSelectControlImpl(this);

        // subtitling control
		Control sc = new SubtitlingControlImpl(this);
		
        // background video presentation control
        Control vc = new BackgroundVideoPresentationControlImpl();

        
		// The same object is also registered as OverallGainControl further down.
		mControls.put("javax.media.GainControl", control);
        mControls.put("javax.tv.media.AWTVideoSizeControl", new AWTVideoSizeControlImpl());

        mControls.put("javax.tv.media.MediaSelectControl", msc);
        mControls.put("org.davic.media.AudioLanguageControl", ac);
        mControls.put("org.davic.media.LanguageControl", ac);
        mControls.put("org.davic.media.MediaTimeEventControl", new MediaTimeEventControlImpl());
        mControls.put("org.davic.media.MediaTimePositionControl", new VideoPlayerMediaTimePositionControlImpl());
        mControls.put("org.davic.media.SubtitlingLanguageControl", sc);
        mControls.put("org.dvb.media.BackgroundVideoPresentationControl", vc);
        mControls.put("org.dvb.media.DVBMediaSelectControl", msc);
        mControls.put("org.dvb.media.SubtitlingEventControl", sc);
        mControls.put("org.dvb.media.VideoFormatControl", new VideoFormatControlImpl(this));
        mControls.put("org.dvb.media.VideoPresentationControl", vc);
        mControls.put("org.bluray.media.AngleControl", new AngleControlImpl(this));
        mControls.put("org.bluray.media.AudioControl", ac);
        mControls.put("org.bluray.media.PrimaryAudioControl", ac);
        mControls.put("org.bluray.media.SecondaryAudioControl", new SecondaryAudioControlImpl());
        mControls.put("org.bluray.media.AudioMetadataControl", new AudioMetadataControlImpl());
        mControls.put("org.bluray.media.PrimaryGainControl", new PrimaryGainControlImpl(this));
        mControls.put("org.bluray.media.SecondaryGainControl", new SecondaryGainControlImpl(this));
        mControls.put("org.bluray.media.OverallGainControl", control);

        // panning controls
        mControls.put("org.bluray.media.PanningControl", new PanningControlImpl(this));
        // Primary and secondary panning each get their own instance, so their settings are
        // independent.
        mControls.put("org.bluray.media.SecondaryPanningControl", new PanningControlImpl(this));
        mControls.put("org.bluray.media.PlaybackControl", new PlaybackControlImpl());
        
        // get play-list change info ... 
        mControls.put("org.bluray.media.PlayListChangeControl", new PlayListChangeControlImpl(this));
        mControls.put("org.bluray.media.SubtitlingControl", sc);
        mControls.put("org.bluray.media.UOMaskTableControl", new UOMaskTableControlImpl(this));

        // picture in picture ...     
        mControls.put("org.bluray.media.PiPControl", new PiPControlImpl(this));
        mControls.put("org.bluray.media.AsynchronousPiPControl", new AsynchronousPiPControlImpl(this));
    }

	/**
	 * A null source passes both checks, since instanceof is false and casting null succeeds, and
	 * this leaves mSourceStream null.
	 */
	public void setSource(DataSource source)
			throws IOException, IncompatibleSourceException 
	{
    	BDJ_Trace tr = new BDJ_Trace("com.syrafen.javax.media.VideoPlayer.setSource");
		if (source instanceof DripFeedDataSource)
			{
				tr.DumpInfo("DataSource is DripFeedDataSource\n");
			// Verify that we can play a dripfeed stream right now,
			// otherwise, throw an incompatible source exception
			if (!canPlayDripFeed())
				{
					tr.DumpInfo("Dripfeed playback not allowed right now\n");
					// The trace is disposed before each throw so it is released on every exit
					// path.
					tr.dispose();
					throw new IncompatibleSourceException();
				}
			}
		try
			{
			// For sources that are not drip-feed, this cast is the actual type check: the
			// ClassCastException it throws becomes IncompatibleSourceException.
			mSourceStream = (DripFeedDataSource)source;
			}
		catch (Exception e)
			{
			tr.dispose();
			throw new IncompatibleSourceException(); 	
			}
		tr.DumpInfo("DataSource is okay for playback\n");
		tr.dispose();
	}
	
    protected native boolean canPlayDripFeed();
    protected native void playPrefetch();
    protected native void playStart();
    protected native void playStop();
	protected native void finalize();
}
