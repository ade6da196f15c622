package com.syrafen.bluray.media;

import java.awt.Component;
import java.util.Iterator;
import java.util.Vector;

import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;

public class PlaybackControlImpl implements PlaybackControl {
	/**
	 * Vector is synchronized; a notification iterates over a copy, so a listener may be added or
	 * removed mid-notification.
	 */
	private Vector mListeners = new Vector();
	private static final boolean DEBUG = false;

	protected void finalize() throws Throwable {
		super.finalize();

		// release references that we might have to objects that might depend on us
		mListeners.clear();
	}

	public Component getControlComponent() 
	{
		// Placeholder - not used
		return null;
	}

	public void addPlaybackControlListener(PlaybackListener listener) 
	{
		// Null is rejected on both add and remove, so the list never holds null entries.
		if (listener == null) {
			throw new NullPointerException("PlaybackControlListener is null");
		}
		// remove first so the listener is never registered twice
		mListeners.removeElement(listener);
		mListeners.addElement(listener);
	}

	public void removePlaybackControlListener(PlaybackListener listener)
	{
		if (listener == null) {
			throw new NullPointerException("PlaybackControlListener is null");
		}
		// safety check - shouldn't happen, but just in case
		if (mListeners != null) {
			mListeners.removeElement(listener);
		}
	}

	// notifies listeners that a mark has been reached
	public void notifyPlaylistMarkEvent(int param) {
		// A new event object is built for each listener, all carrying the same mark parameter.
		Iterator i = new Vector(mListeners).iterator();
		while (i.hasNext()) {
			((PlaybackListener)(i.next())).markReached(new PlaybackMarkEvent(this, param));
		}
	}

	// notifies listeners that a playitem has been reached
	public void notifyPlayItemEvent(int param) {
		Iterator i = new Vector(mListeners).iterator();
		while (i.hasNext()) {
			PlaybackListener pbl = (PlaybackListener)(i.next());
			pbl.playItemReached(new PlaybackPlayItemEvent(this, param));
		}
	}

	/**
	 * Forwards the mark ID unchanged to the native skip.
	 */
	public void skipToMark(int PL_mark_id) {
		nativeskipToMark(PL_mark_id);
	}

	public native void nativeskipToMark(int mark_id);

	public native boolean skipToNextMark(int mark_id);

	public native void skipToPlayItem(int pl_play_items_id);

	public native boolean skipToPreviousMark(int mark_id);
}
