package com.syrafen.davic.media;

import com.syrafen.javax.media.BDPlayer;

import java.awt.Component;
import java.awt.EventQueue;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.MediaTimeSetEvent;
import javax.media.StartEvent;
import javax.media.StopEvent;

import org.davic.media.MediaTimeEvent;
import org.davic.media.MediaTimeEventControl;
import org.davic.media.MediaTimeEventListener;

public class MediaTimeEventControlImpl implements MediaTimeEventControl, ControllerListener
{
// constants
	private static final boolean DEBUG = false;  // print debugging messages

// instance variables
	private BDPlayer mBDPlayer;

	public MediaTimeEventControlImpl( BDPlayer player)
	{
	}
	
	public MediaTimeEventControlImpl()
	{
	}
		

	public Component getControlComponent()
	{
		return null;
	}

	public void sendMediaTimeEvent( MediaTimeEventListener mtel, long mediaTime, int ID)
	{
		// create the event and queue its delivery on the AWT event thread
		
		MediaTimeEvent mte = new MediaTimeEvent(this, mediaTime, ID);
		
		System.out.println("MEDIA TIME EVENT -- " + mediaTime + "ID " + ID);
		
		Runnable runnable = new Runnable() {
			public void run()
			{
				// Runs later on the AWT event thread, not on the thread that called
				// sendMediaTimeEvent.
				mtel.receiveMediaTimeEvent(mte);
			}
		};
		EventQueue.invokeLater(runnable);
		
	}

	native public void nativeNotifyWhen( MediaTimeEventListener listener, long timeNanos, int cookie );

	public void notifyWhen( MediaTimeEventListener listener, long timeNanos )
	{
		// With no cookie given, 0 is passed.
		int cookie = 0;
		notifyWhen( listener, timeNanos, cookie );
	}

	public void notifyWhen( MediaTimeEventListener listener, long timeNanos, int cookie )
	{
		nativeNotifyWhen( listener, timeNanos, cookie );
	}

	// This method is called when the BDPlayer tells us its
	// nanoseconds play time. It is so that we can return any events
	// that are immediate.
	native public void setCurrentTimeForNotifyWhen( long timeNanos );

	// This is called when media is stopping or the listener is being free()'ed
	native public void doClearNotifyWhenList();

	protected void finalize() throws Throwable
	{
		// This does not call super.finalize(); the native notify list is cleared when the object
		// is collected.
		doClearNotifyWhenList();
	}
	
	public void controllerUpdate(ControllerEvent event)
	{			
		if (event instanceof StartEvent) {
		System.out.println("!!!!!!!!!!!!!!!!!! StartEvent at " + ((StartEvent)event).getMediaTime().getNanoseconds());
		}
		
		else if (event instanceof StopEvent || event instanceof MediaTimeSetEvent) {
		
		}
	
	}

} // end class MediaTimeEventControlImpl
