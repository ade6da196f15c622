/*
 * Acts as the Blu-ray title service context, checking select permissions and then passing title
 * and playlist choices to native methods. It keeps a Vector of content handlers (players) and fans
 * playback events out to them. Players enter through addPlayer or addAutostartPlaylistPlayer and
 * leave through removePlayer, shutdown or MediaRemoved. The send and notify methods walk that
 * Vector, filter entries by player type, locator kind and state, and call the matching notify
 * method on each entry. Listeners get a NormalContentEvent from selectTitleComplete, and DSMCC
 * stream event subscribers get playlist mark ids.
 */
package com.syrafen.bluray.ti.selection;

import com.syrafen.bluray.media.PlaybackControlImpl;
import com.syrafen.bluray.media.SubtitlingControlImpl;
import com.syrafen.bluray.media.UOMaskTableControlImpl;
import com.syrafen.bluray.service.ServiceContextFactoryImpl;
import com.syrafen.bluray.ti.TitleImpl;
import com.syrafen.javax.media.AudioPlayer;
import com.syrafen.javax.media.BDPlayer;
import com.syrafen.javax.media.PlayerImpl;
import com.syrafen.javax.media.VideoPlayer;

import javax.media.GainChangeEvent;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;
import javax.tv.service.selection.InvalidServiceComponentException;
import javax.tv.service.selection.ServiceContentHandler;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.service.selection.ServiceContextListener;

import org.bluray.media.AngleChangeEvent;
import org.bluray.media.PanningChangeEvent;
import org.bluray.media.UOMaskTableChangedEvent;
import org.bluray.media.UOMaskedEvent;
import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;
import org.dvb.dsmcc.DSMCCStreamEvent;
import org.dvb.media.SubtitleAvailableEvent;
import org.dvb.media.SubtitleNotAvailableEvent;
import org.dvb.media.SubtitleNotSelectedEvent;
import org.dvb.media.SubtitleSelectedEvent;

public class TitleContextImpl implements TitleContext
{
	/**
	 * Players and other ServiceContentHandler entries, in insertion order; index 0 is the only
	 * entry that angle change events reach, and the add methods check contains first so an entry
	 * appears once.
	 */
	private java.util.Vector mContentHandlers = new java.util.Vector();
	/**
	 * Replaced by select(Service) and getService; cleared by shutdown.
	 */
	private TitleImpl mCurrentTitle;
	/**
	 * Receivers of the NormalContentEvent built in selectTitleComplete; duplicates are allowed, so
	 * a listener added twice is called twice per event.
	 */
	private java.util.Vector mListeners = new java.util.Vector();
	/**
	 * DSMCCStreamEvent objects that sendPlaylistMarkEvent reaches before it reaches the players.
	 */
	private java.util.Vector mStreamEventSubscribers = new java.util.Vector();
	/**
	 * Passed to the factory lookup that decides between the "own" and "*" select permissions; null
	 * until setXletContext runs and again after shutdown.
	 */
	private javax.tv.xlet.XletContext mXletContext = null;
   private static final boolean DEBUG = false;

	/**
	 * Set by shutdown and not reset anywhere here; once true, start and the select methods return
	 * after the permission check without selecting.
	 */
	private boolean shutdown = false;
	
	private static final boolean CLEAR_HSCENE_ON_ALLOC_FREE = false;
		
	public void finalize()
	{
	}

   /**
    * Walks the handlers from last to first, so removing the current entry does not shift the
    * entries still to be visited. A BDPlayer is stopped, deallocated, closed and disposed, while
    * an AudioPlayer is stopped, deallocated and closed but not disposed. Other handlers are
    * removed untouched. Listeners, subscribers, the title and the xlet context are then dropped
    * before the flag is set.
    */
   private void shutdown()
   {
    for (int i = mContentHandlers.size()-1; i >= 0; i--)
    {
        try {
	ServiceContentHandler handler =
		(ServiceContentHandler)mContentHandlers.elementAt(i);
	if (handler instanceof BDPlayer)
	{
    	  BDPlayer impl = (BDPlayer)handler;
          impl.stop();
	  impl.deallocate();
          impl.close();
          impl.dispose();
	}
	if (handler instanceof AudioPlayer)
	{
    	  AudioPlayer impl = (AudioPlayer)handler;
          impl.stop();
	  impl.deallocate();
          impl.close();
	}
	// Vector.remove(Object) takes out the first equal entry, which is this one because the add
	// methods keep entries unique.
	mContentHandlers.remove(handler);
        }
	catch (java.util.NoSuchElementException e)
	{
	}
    }
    mListeners.clear();
    mCurrentTitle = null;
    mStreamEventSubscribers.clear();
    mXletContext = null;
    shutdown = true;
   }

   /**
    * True once shutdown has run; the class has no path back to false.
    */
   public boolean isShutdown()
   {
     return shutdown;
   }

	/**
	 * Returns early when the locator names the current title and either the current playlist or no
	 * playlist (-1), unless app_restart asks for a restart. Example: native title 3 with playlist
	 * 10, locator title 3 with playlist -1 and app_restart false gives an immediate return. The
	 * same locator with app_restart true goes on to the permission check and selection.
	 */
	public void start(Title t, boolean app_restart)
		throws java.lang.SecurityException
	{
		BDLocator loc = (BDLocator)t.getLocator();
		if (getCurrentTitle() == loc.getTitleNumber())
		{
			if ((getCurrentPlayList() == loc.getPlayListId()) ||
			  (loc.getPlayListId() == -1))
			{
				if (!app_restart)
				{
					return;
				}
			}
		}

		// Selection therefore goes ahead only when a security manager is installed.
		SecurityManager securityManager = System.getSecurityManager();
		if(securityManager == null)
		{
			// No security manager installed: return immediately
			return;
		}
		// if descendent of current context call with "own" permission
		ServiceContextFactoryImpl scf = (ServiceContextFactoryImpl)ServiceContextFactory.getInstance();
		// A missing factory also ends the call before any permission check or selection.
		if (scf == null)
			return;

		try {
		  // Selecting from this context's own xlet needs only the "own" action. Any other caller
		  // needs "*", as does a context whose xlet the lookup cannot name.
		  if (this == scf.getServiceContext(mXletContext)) {
   	            securityManager.checkPermission(new javax.tv.service.selection.SelectPermission(loc,"own"));
		  } else {
   	            securityManager.checkPermission(new javax.tv.service.selection.SelectPermission(loc,"*"));
		  }
                } catch (java.lang.SecurityException se)
		{
		  // Rethrown so a denied check reaches the caller and no selection follows.
		  throw se;
		}
		catch (javax.tv.service.selection.ServiceContextException sce)
		{
		  // When the factory lookup throws ServiceContextException, the broader "*" check decides,
		  // and its SecurityException propagates.
		  securityManager.checkPermission(new javax.tv.service.selection.SelectPermission(loc,"*"));
		}

		// The checks above have passed, but an interrupted thread or a shut-down context still
		// stops the call before either native call.
		if(Thread.currentThread().isInterrupted() || shutdown) return;

		// A playlist id of -1 means the locator names none, so setPlayList is skipped and only the
		// title is selected. When an id is present, the playlist is set before the title.
		if (loc.getPlayListId() != -1)
		{
			setPlayList(loc.getPlayListId(), true);
		}

		// The caller's app_restart flag is passed through unchanged, unlike the select methods,
		// which pass true.
		selectTitle(loc.getTitleNumber(), app_restart);	
             }
	
         private native void setPlayList(int playListId, boolean appRestart );

	/**
	 * Any Service that is not a Title is ignored without an exception. Titles go through the same
	 * permission steps as start.
	 */
	public void select(Service selection)
		throws java.lang.SecurityException
	{
		if (selection instanceof Title)
			{
			SecurityManager securityManager = System.getSecurityManager();
			if(securityManager == null)
			{
				// No security manager installed: return immediately
				return;
			}
			// if descendent of current context call with "own" permission
			ServiceContextFactoryImpl scf = (ServiceContextFactoryImpl)ServiceContextFactory.getInstance();
			if (scf == null)
				return;
			BDLocator loc = (BDLocator)selection.getLocator();

			try {
			  if (this == scf.getServiceContext(mXletContext)) {
		            securityManager.checkPermission(new javax.tv.service.selection.SelectPermission(loc,"own"));
			  } else {
		            securityManager.checkPermission(new javax.tv.service.selection.SelectPermission(loc,"*"));
			  }
			} catch (java.lang.SecurityException se)
			{
			  throw se;
			}
			catch (javax.tv.service.selection.ServiceContextException sce)
			{
			  securityManager.checkPermission(new javax.tv.service.selection.SelectPermission(loc,"*"));
			}

			if(Thread.currentThread().isInterrupted() || shutdown) return;

			// PSR 4 holds the current title number
			boolean app_restart = RegisterAccess.getInstance().getPSR(4) != loc.getTitleNumber();
			// Selecting the title already held in PSR 4 does nothing. Example: PSR 4 = 2 with a
			// locator for title 2 leaves everything as is; a locator for title 5 builds a new
			// TitleImpl and calls selectTitle(5, true).
			if (app_restart)
			{
				// The current title is replaced before the native call, so getService callers see
				// the new title only if they read the field. getService rebuilds the field from
				// the native number instead.
				mCurrentTitle = new TitleImpl(loc);
				selectTitle(loc.getTitleNumber(), true);	
			}
		}
	}
	private native void selectTitle(int titleNumber, boolean appRestart);

	/**
	 * Stores the context that start and select compare against the factory's lookup for the "own"
	 * permission.
	 */
	private void setXletContext(javax.tv.xlet.XletContext xletContext)
	{
		mXletContext = xletContext;
	}

	/**
	 * Builds one NormalContentEvent and hands it to each listener in registration order on the
	 * calling thread. An exception from a listener ends the loop, so later listeners miss the
	 * event.
	 */
	private void selectTitleComplete()
	{
        	javax.tv.service.selection.NormalContentEvent event = new javax.tv.service.selection.NormalContentEvent(this);
        	for(int i = 0; i < mListeners.size(); i++)
        	{
            	
		javax.tv.service.selection.ServiceContextListener listener = 
			(javax.tv.service.selection.ServiceContextListener)mListeners.elementAt(i);
            
		listener.receiveServiceContextEvent(event);
		}		
	}
	
	/**
	 * Only components[0] is used, and the remaining locators are ignored. An empty array throws
	 * ArrayIndexOutOfBoundsException. Unlike select(Service), mCurrentTitle is left unchanged, and
	 * only a title differing from PSR 4 triggers selectTitle.
	 */
	public void select(Locator[] components)
    		throws InvalidLocatorException, InvalidServiceComponentException,
        	SecurityException
	{
		if (!(components[0] instanceof BDLocator))
			throw new InvalidLocatorException(components[0]);

		SecurityManager securityManager = System.getSecurityManager();
		if(securityManager == null)
		{
			// No security manager installed: return immediately
			return;
		}
		// if descendent of current context call with "own" permission
		ServiceContextFactoryImpl scf = (ServiceContextFactoryImpl)ServiceContextFactory.getInstance();
		if (scf == null)
			return;
		BDLocator loc = (BDLocator)components[0];
		try {
		  if (this == scf.getServiceContext(mXletContext)) {
		    securityManager.checkPermission(new javax.tv.service.selection.SelectPermission(loc,"own"));
		  } else {
		    securityManager.checkPermission(new javax.tv.service.selection.SelectPermission(loc,"*"));
		  }
		} catch (java.lang.SecurityException se)
		{
		  throw se;
		}
		catch (javax.tv.service.selection.ServiceContextException sce)
		{
		  securityManager.checkPermission(new javax.tv.service.selection.SelectPermission(loc,"*"));
		}

		if(Thread.currentThread().isInterrupted() || shutdown) return;

		// PSR 4 holds the current title number
		boolean app_restart = RegisterAccess.getInstance().getPSR(4) != loc.getTitleNumber();
		if (app_restart)
		{
			selectTitle(loc.getTitleNumber(), true);	
		}
	}

	public void stop() throws java.lang.SecurityException
	{
	}	

	public void destroy() throws java.lang.SecurityException
	{
	}
	
	/**
	 * Copies the Vector into a new array, so later additions or removals do not affect the result.
	 * An empty context gives a zero-length array, not null.
	 */
	public ServiceContentHandler[] getServiceContentHandlers() 
		throws java.lang.SecurityException
	{
		ServiceContentHandler[] handlers = null;
		int numberOfContentHandlers;
		if (mContentHandlers.size() == 0) return new ServiceContentHandler[0];
		// return an array of content handlers
		numberOfContentHandlers = mContentHandlers.size();
		handlers = new ServiceContentHandler[numberOfContentHandlers];		
	
		// add handles to array
		for(int i = 0; i < mContentHandlers.size(); i++)
		{
			
			handlers[i] = 
				(ServiceContentHandler)mContentHandlers.elementAt(i);
		}
		return handlers;
	}	
	
	/**
	 * Reads the title number from native code and builds a new TitleImpl on every call. Two calls
	 * therefore return distinct objects, and each overwrites mCurrentTitle.
	 */
	public Service getService()
	{
		// create a service object and return it
		int titleNum = getCurrentTitle();
		mCurrentTitle = new TitleImpl(titleNum);
		return mCurrentTitle;
	}
	
	/**
	 * Static and native; start compares its result with the locator's title number.
	 */
	public static native int getCurrentTitle();
	
	/**
	 * Compared with locator playlist ids in start and notifyEndOfMediaEvent.
	 */
	public static native int getCurrentPlayList();

	public void addListener(ServiceContextListener listener)
	{
		mListeners.add(listener);
	}
	
	public void removeListener(ServiceContextListener listener)
	{
		mListeners.remove(listener);
	}

	public void addAutostartPlaylistPlayer(int iPlaylistNum)
	{
		Player player = null;
		try
		{
			String PlaylistString = java.lang.Integer.toString(iPlaylistNum);
			// Left-pads to five digits, for example 42 becomes "00042", the locator's playlist form.
			if ( PlaylistString.length() < 5 )	// Create a padded integer
			{
			       PlaylistString = "00000".substring(0, 5-PlaylistString.length()) + PlaylistString;
			}

			javax.media.protocol.DataSource ds = javax.media.Manager.createDataSource(new MediaLocator("bd://PLAYLIST:" + PlaylistString));
			player = javax.media.Manager.createPlayer(ds);	
			player.prefetch();
			player.start();
		}
		catch (Exception e)
		{
			System.out.print("Exception = " + e + " thrown creating Autostart player !");
		}
		if (null != player)
		{
			// The cast requires the created Player to implement ServiceContentHandler.
			ServiceContentHandler handler = (ServiceContentHandler)player;
			// The player registered itself with the current context when it was created.
			if (!mContentHandlers.contains(handler))
				mContentHandlers.add(handler);
		}
	}	

	/**
	 * Adding a player that is already present leaves the Vector unchanged.
	 */
	public void addPlayer(PlayerImpl playerImpl)
	{
		ServiceContentHandler handler = playerImpl;
		if (!mContentHandlers.contains(handler))
		{
			mContentHandlers.add(handler);
		}
	}

	/**
	 * Removing a player that is absent does nothing.
	 */
	public void removePlayer(PlayerImpl playerImpl)
	{
		ServiceContentHandler handler = playerImpl;
		if (mContentHandlers.contains(handler))
		{
			mContentHandlers.remove(handler);
		}
	}

	public void dumpPlayers()
	{
	}

	/**
	 * Returns true if at least one BDPlayer has a playlist-item locator and is in the Started
	 * state. The loop continues past the first match but cannot change the result back.
	 */
	public boolean isPlayListPlayerStarted()
	{
		boolean playListItemPlaying = false;
	        for (int i = 0; i < mContentHandlers.size(); i++)
	        {
		try {
		  if (mContentHandlers.elementAt(i) instanceof BDPlayer) {
		    BDPlayer impl = (BDPlayer)mContentHandlers.elementAt(i);
		    if ((impl.mBDLocator.isPlayListItem()) &&
			(impl.getState() == Player.Started))
		    {
			playListItemPlaying = true;
		    }
		  }
	        }
	        catch (java.util.NoSuchElementException e)
	        {
	        }
	        }
	
		return playListItemPlaying;
	}

	public void subscribeStreamEvents(DSMCCStreamEvent dse)
	{
		mStreamEventSubscribers.add(dse);
	}

	public void unsubscribeStreamEvents(DSMCCStreamEvent dse)
	{
		mStreamEventSubscribers.remove(dse);
	}

	/**
	 * Subscribers are notified first, skipping null and non-DSMCCStreamEvent entries. Then every
	 * playlist-item BDPlayer with a PlaybackControl is notified whatever its state, unlike
	 * sendPlayItemEvent, which requires Started.
	 */
	public void sendPlaylistMarkEvent(int playlistMarkId)
	{
        	for (int i = 0; i < mStreamEventSubscribers.size(); i++)
        	{
			if ((null != mStreamEventSubscribers.elementAt(i)) &&
			  (mStreamEventSubscribers.elementAt(i) instanceof DSMCCStreamEvent))
			{
			  ((DSMCCStreamEvent)mStreamEventSubscribers.elementAt(i)).notifyPlaylistMarkEvent(playlistMarkId);
			}
        	}

		// Send to all playlist players
	        for (int i = 0; i < mContentHandlers.size(); i++)
	        {
		try {
		  if (mContentHandlers.elementAt(i) instanceof BDPlayer) {
		    BDPlayer impl = (BDPlayer)mContentHandlers.elementAt(i);
		    if (impl.mBDLocator.isPlayListItem())
		    {
	              PlaybackControlImpl pbci = (PlaybackControlImpl)impl.getControl("org.bluray.media.PlaybackControl");
	              if(pbci != null)
                      {
		        pbci.notifyPlaylistMarkEvent(playlistMarkId);	      
		      }
		    }
		  }
	        }
	        catch (java.util.NoSuchElementException e)
	        {
	        }
	        }
	}

	/**
	 * Reaches only playlist-item BDPlayers in the Started state that have a PlaybackControl. A
	 * debug line is printed for each matching player.
	 */
	public void sendPlayItemEvent(int playItemId)
	{
	        for (int i = 0; i < mContentHandlers.size(); i++)
	        {
		try {
		  if (mContentHandlers.elementAt(i) instanceof BDPlayer) {
		    BDPlayer impl = (BDPlayer)mContentHandlers.elementAt(i);	
		    if (impl.mBDLocator.isPlayListItem() &&
			(impl.getState() == Player.Started))
		    {
			System.out.println("TitleContextImpl.sendPlayItemEvent Debug: is a playList item and started, getting PlaybackControl.");

	      PlaybackControlImpl pbci = (PlaybackControlImpl)impl.getControl("org.bluray.media.PlaybackControl");
	  if(pbci != null)
        {
          pbci.notifyPlayItemEvent(playItemId);	      
        }
		    }
		  }
	        }
	        catch (java.util.NoSuchElementException e)
	        {
	        }
	        }
	}

	public void sendEndOfPlaylistEvent()
	{
	}

	public void sendTextSTChangeEvent(int textStreamId)
	{
	}

	public void sendPrimaryAudioChangeEvent(int audioStreamId)
	{
		if (!mContentHandlers.isEmpty() && mContentHandlers.elementAt(0) instanceof PlayerImpl)
		{
			PlayerImpl impl = 
				(PlayerImpl)mContentHandlers.elementAt(0);

			
		}
	}

	public void sendSecondaryAudioChangeEvent(int audioStreamId)
	{
	}

	/**
	 * Only the entry at index 0 is considered, and only if it is a PlayerImpl. The event wraps
	 * that player's own AngleControl and the given angle number.
	 */
	public void sendAngleChangeEvent(int angleNumber)
	{
		if (!mContentHandlers.isEmpty() && mContentHandlers.elementAt(0) instanceof PlayerImpl)
		{
			System.out.print("########## sendAngleChangeEvent to PlayerImpl\n");
			PlayerImpl impl = 
				(PlayerImpl)mContentHandlers.elementAt(0);

			if (null != impl)
			{
        			impl.notifyAngleChangeEvent(new AngleChangeEvent((org.bluray.media.AngleControl)impl.getControl("org.bluray.media.AngleControl"), angleNumber));
			} 
		}
	}

	/**
	 * Each PlayerImpl gets its own GainChangeEvent built around its own GainControl, with the same
	 * mute, dB and level values.
	 */
	public void sendGainChangeEvent(boolean mute, float db, float level)
	{
                for (int i = 0; i < mContentHandlers.size(); i++)
                {
			if (mContentHandlers.elementAt(i) instanceof PlayerImpl)	
			{
				PlayerImpl impl = 
					(PlayerImpl)mContentHandlers.elementAt(i);
				if (null != impl)
				{
        				impl.notifyGainChangeEvent(new GainChangeEvent((javax.media.GainControl)impl.getControl("javax.media.GainControl"), mute, db, level));
				}
			}
		}
	}

	/**
	 * Each PlayerImpl gets its own PanningChangeEvent built around its own PanningControl, with
	 * the same balance and fading.
	 */
	public void sendPanningChangeEvent(float balance, float fading)
	{
                for (int i = 0; i < mContentHandlers.size(); i++)
                {
			if (mContentHandlers.elementAt(i) instanceof PlayerImpl)
			{
				PlayerImpl impl = 
					(PlayerImpl)mContentHandlers.elementAt(i);
				if (null != impl)
				{
        				impl.notifyPanningChangeEvent(new PanningChangeEvent((org.bluray.media.PanningControl)impl.getControl("org.bluray.media.PanningControl"), balance, fading));
				}
			}
		}
	}

	public void sendMediaTimeEvent(int mediaTime)
	{
		if (!mContentHandlers.isEmpty() && mContentHandlers.elementAt(0) instanceof PlayerImpl)
		{
			PlayerImpl impl = 
				(PlayerImpl)mContentHandlers.elementAt(0);
		}	
	}

    /**
     * Walks from last to first. An availability of 1 builds SubtitleAvailableEvent and 0 builds
     * SubtitleNotAvailableEvent. Any other value passes a null event to the player. The control is
     * fetched again for the event constructor.
     */
    private void notifySubtitleAvailableEvent(int availability)
    {
    	java.util.EventObject event;
        // A PlayerImpl that has no SubtitlingControl (an AudioPlayer) is skipped.
        for (int i = mContentHandlers.size()-1; i >= 0; i--)
        {
	    try
	    {
	    	if (mContentHandlers.elementAt(i) instanceof PlayerImpl)
	    	{
		    PlayerImpl impl = (PlayerImpl)mContentHandlers.elementAt(i);
	            SubtitlingControlImpl control =
    		       (SubtitlingControlImpl)impl.getControl("org.bluray.media.SubtitlingControl");
		    if (control != null)
                    {
		    	event = null;
		    	if (availability == 1)
    		    	{
    		       	    event = new SubtitleAvailableEvent((org.bluray.media.SubtitlingControl)impl.getControl("org.bluray.media.SubtitlingControl"));
    		       	}
    		    	else if (availability == 0)
    		    	{
    		       	    event = new SubtitleNotAvailableEvent((org.bluray.media.SubtitlingControl)impl.getControl("org.bluray.media.SubtitlingControl")); 
    		       	}
	    	    	impl.notifySubtitleEvent(event);
                    }
                    else
                    {
       		        continue;
                    }
	    	}
	    }
	    catch (java.util.NoSuchElementException e)
	    {
		System.out.print("Trouble iterating through elements\n");	
	    }
        }
    }

	/**
	 * BDPlayer and VideoPlayer entries are cast to PlayerImpl and told that a resource is
	 * unavailable. Other handler types are skipped.
	 */
	public void sendResourceUnavailableEvent()
	{
        	 for (int i = 0; i < mContentHandlers.size(); i++)
        	{
		if ((mContentHandlers.elementAt(i) instanceof BDPlayer) ||
		  (mContentHandlers.elementAt(i) instanceof VideoPlayer))
		{
			PlayerImpl impl = 
				(PlayerImpl)mContentHandlers.elementAt(i);
			if(null != impl)
			{
			  impl.notifyResourceUnavailableEvent();
			}
		}
        	}
	}

	/**
	 * Same filter and cast as sendResourceUnavailableEvent, but each matching player is told it is
	 * starved of data.
	 */
	public void sendDataStarvedEvent()
	{
        	for (int i = 0; i < mContentHandlers.size(); i++)
        	{
		if ((mContentHandlers.elementAt(i) instanceof BDPlayer) ||
		  (mContentHandlers.elementAt(i) instanceof VideoPlayer))
		{
			PlayerImpl impl = 
				(PlayerImpl)mContentHandlers.elementAt(i);
			if(null != impl)
			{
				impl.notifyDataStarvedEvent();
			}
		}
        	}
	}

    private void notifySubtitleSelectedEvent(int selection)
    {
    	java.util.EventObject event;
        for (int i = mContentHandlers.size()-1; i >= 0; i--)
        {
	    try
	    {
	    	if (mContentHandlers.elementAt(i) instanceof PlayerImpl)
	    	{
		    PlayerImpl impl = (PlayerImpl)mContentHandlers.elementAt(i);
	            SubtitlingControlImpl control = 
    		       (SubtitlingControlImpl)impl.getControl("org.bluray.media.SubtitlingControl");
		    if (control != null)
                    {
		    	event = null;
		    	// Same rules as notifySubtitleAvailableEvent: 1 means selected, 0 means not
		    	// selected, any other value gives a null event, and a PlayerImpl without a
		    	// SubtitlingControl is skipped.
		    	if (selection == 1)
    		    	{
    		       	    event = new SubtitleSelectedEvent((org.bluray.media.SubtitlingControl)impl.getControl("org.bluray.media.SubtitlingControl"));
    		       	}
    		    	else if (selection == 0)
    		    	{
    		       	    event = new SubtitleNotSelectedEvent((org.bluray.media.SubtitlingControl)impl.getControl("org.bluray.media.SubtitlingControl")); 
    		       	}
	    	    	impl.notifySubtitleEvent(event);
                    }
                    else
                    {
       		        continue;
                    }
	    	}
	    }
	    catch (java.util.NoSuchElementException e)
	    {
		System.out.print("Trouble iterating through elements\n");	
	    }
        }
    }

    /**
     * Walks from last to first. Each PlayerImpl that has a UOMaskTableControl gets its own
     * UOMaskedEvent carrying the same position. Players without that control are skipped.
     */
    private void notifyUOMaskedEvent(int position)
    {
    	UOMaskedEvent event;
        for (int i = mContentHandlers.size()-1; i >= 0; i--)
        {
	    try
	    {
	    	if (mContentHandlers.elementAt(i) instanceof PlayerImpl)
	    	{
		        PlayerImpl impl = (PlayerImpl)mContentHandlers.elementAt(i);
	            UOMaskTableControlImpl control = 
    		       (UOMaskTableControlImpl)impl.getControl("org.bluray.media.UOMaskTableControl");
		    if (control != null)
                    {
                    	event = new UOMaskedEvent(control, position);
	    	    	impl.notifyUOMaskedEvent(event);
                    }
	    	}
	    }
	    catch (java.util.NoSuchElementException e)
	    {
		System.out.print("Trouble iterating through elements\n");	
	    }
        }
    }

    /**
     * Walks forward and reaches only BDPlayers whose locator is a playlist item, in any state.
     * Each gets an event built from its own UOMaskTableControl.
     */
    private void notifyUOMaskTableChangedEvent()
    {
	UOMaskTableChangedEvent event;
        for (int i = 0; i < mContentHandlers.size(); i++)
        {
	    try
	    {
	    if (mContentHandlers.elementAt(i) instanceof BDPlayer)
	    {
		BDPlayer impl = (BDPlayer)mContentHandlers.elementAt(i);
	        
	        if (impl.mBDLocator.isPlayListItem())
	        {
	            UOMaskTableControlImpl control = 
    		       (UOMaskTableControlImpl)impl.getControl("org.bluray.media.UOMaskTableControl");
                    event = new UOMaskTableChangedEvent(control);
	    	    impl.notifyUOMaskTableChangedEvent(event);
	    	}
	    }
	    }
	    catch (java.util.NoSuchElementException e)
	    {
	    }
        }
    }
    
    /**
     * Notifies only started playlist-item BDPlayers whose locator playlist id equals the native
     * current playlist. Example: started players for playlists 1 and 2 with current playlist 2
     * give end-of-media to the second player alone.
     */
    private void notifyEndOfMediaEvent()
    {
        for (int i = mContentHandlers.size()-1; i >= 0; i--)
        {
            try 
            {
            	if (mContentHandlers.elementAt(i) instanceof BDPlayer)
	    	{
	    	    BDPlayer impl = (BDPlayer)mContentHandlers.elementAt(i);
	    	        if (impl.mBDLocator.isPlayListItem())
	                {
	                if ((impl.getState() == Player.Started) &&
			    (impl.mBDLocator.getPlayListId() == getCurrentPlayList()))
	                {
	    	    	    impl.notifyEndOfMediaEvent();
	    	    	}
	    	    }
	    	}
            }
            catch (java.util.NoSuchElementException e)
            {
            }
        }
    }
    
    // bdromUniqueSoundId: low 16 bits are the sound id, high 16 bits the sound buffer id
    private void notifyEndOfSoundEvent(int bdromUniqueSoundId)
    {
        for (int i = 0; i < mContentHandlers.size(); i++)
        {
            try 
            {
            if (mContentHandlers.elementAt(i) instanceof BDPlayer)
	    {
	    BDPlayer impl = (BDPlayer)mContentHandlers.elementAt(i);
	        if (impl.mBDLocator.isSoundItem())
	        {
		    // Example: 0x00030007 gives sound id 7, which is matched against each sound-item
		    // BDPlayer locator.
		    int soundId = 0x0000FFFF & bdromUniqueSoundId;
		    if (impl.mBDLocator.getSoundId() == soundId)
		    {
		    	impl.notifyEndOfSoundEvent();
		    }
	    	}
	    }
	    if (mContentHandlers.elementAt(i) instanceof AudioPlayer)
	    {
		AudioPlayer impl = (AudioPlayer)mContentHandlers.elementAt(i);
		// Masking after the shift discards sign-extended bits. Example: 0x00030007 gives buffer id
		// 3, and 0x80010002 gives 0x8001 rather than a negative number.
		int soundBufferId = (bdromUniqueSoundId >> 16) & 0xFFFF;
		if (impl.getSoundBufferId() == soundBufferId)
		{
		    impl.notifyEndOfSoundEvent();
		}
	    }
            }
            catch (java.util.NoSuchElementException e)
            {
            }
        }
    }
    
    /**
     * Uses the same id split and matching as notifyEndOfSoundEvent, but calls the close-sound
     * notify on each matching BDPlayer or AudioPlayer.
     */
    private void notifyCloseSoundEvent(int bdromUniqueSoundId)
    {
        for (int i = 0; i < mContentHandlers.size(); i++)
        {
        try 
        {
        if (mContentHandlers.elementAt(i) instanceof BDPlayer)
	{
	BDPlayer impl = (BDPlayer)mContentHandlers.elementAt(i);
            if (impl.mBDLocator.isSoundItem())
            {
		int soundId = 0x0000FFFF & bdromUniqueSoundId;
		if (impl.mBDLocator.getSoundId() == soundId)
		{
	    	    impl.notifyCloseSoundEvent();
	    	}
	    }
    	}
        if (mContentHandlers.elementAt(i) instanceof AudioPlayer)
	{
	    AudioPlayer impl = (AudioPlayer)mContentHandlers.elementAt(i);
	    int soundBufferId = (bdromUniqueSoundId >> 16) & 0xFFFF;
	    if (impl.getSoundBufferId() == soundBufferId)
	    {
		impl.notifyCloseSoundEvent();
	    }
	}
	}
        catch (java.util.NoSuchElementException e)
        {
        }
        }
    }

    /**
     * Walks from last to first and removes each entry before stopping it, the reverse of the order
     * in shutdown. Players are stopped, deallocated and closed but not disposed. Listeners,
     * subscribers and the shutdown flag are left as they are.
     */
    private void MediaRemoved()
    {
    	System.out.println("Media Removed");
        ServiceContentHandler shandler;
        for (int i = mContentHandlers.size()-1; i >= 0; i--)
        {
        	try {
		    shandler = (ServiceContentHandler)mContentHandlers.elementAt(i);
		    mContentHandlers.remove(shandler);
		    if (shandler instanceof BDPlayer)
		    {
			System.out.print("Removing BDPlayer\n");
			BDPlayer impl = (BDPlayer)shandler;
		    	impl.stop();
		    	impl.deallocate();
		    	impl.close();
		    }
		    if (shandler instanceof AudioPlayer)
		    {
			System.out.print("Removing AudioPlayer\n");
			AudioPlayer impl = (AudioPlayer)shandler;
		    	impl.stop();
		    	impl.deallocate();
		    	impl.close();
		    }
        	}
        	catch (java.util.NoSuchElementException e)
        	{
        	}
        }
    }
}
