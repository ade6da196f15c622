/*
 * Switches a Blu-ray player to another playlist and reports which playlist is current. Both
 * selectPlayList overloads refuse to act while the player is started, check the requested id,
 * store it and hand it to the native int overload. The locator form also confirms that the id is
 * among the title's accessible playlists and records the locator on the player. getCurrentPlayList
 * builds a locator from a player status register rather than from stored state.
 */
package com.syrafen.bluray.media;

import com.syrafen.bluray.ti.TitleImpl;
import com.syrafen.javax.media.BDPlayer;
import com.syrafen.javax.media.PlayerImpl;

import java.awt.Component;

import javax.media.ClockStartedError;
import javax.media.Controller;
import javax.tv.locator.InvalidLocatorException;

import org.bluray.media.InvalidPlayListException;
import org.bluray.media.PlayListChangeControl;
import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.bluray.ti.PlayList;

public class PlayListChangeControlImpl implements PlayListChangeControl{

	private BDPlayer mPlayerImpl;
	private BDLocator mLocator;
	private int mPlayList;

	private static final boolean DEBUG = false;

	public PlayListChangeControlImpl(PlayerImpl playerImpl){
		// Only a BDPlayer is kept; for any other player, the field stays null.
		if (playerImpl instanceof BDPlayer) {
			mPlayerImpl = (BDPlayer)playerImpl;
		}
	}

	protected void finalize() throws Throwable {
		super.finalize();
		mLocator = null;
		mPlayerImpl = null;
	}

	// Implementation of PlayListChangeControl Interface
	public Component getControlComponent() {
		// Placeholder - not used
		return null;
	}

	private native void selectPlayList(int playList);

	public void selectPlayList(BDLocator locator)
		throws  InvalidPlayListException, InvalidLocatorException
	{
		// ClockStartedError is an Error, so it bypasses the declared checked exceptions.
		if (Controller.Started == mPlayerImpl.getState()) {
			throw new ClockStartedError("PlayListChangeControlImpl selectPlaylist when PlayerImpl.getState() == Controller.Started");
		}

		int playlistNum = locator.getPlayListId();
		// An id of -1 means the locator names no playlist; any other id must appear in the
		// accessible playlists of the title that the locator names.
		if( playlistNum != -1) {
			int titleNumber = locator.getTitleNumber();
			TitleImpl title=new TitleImpl( titleNumber );
			int[] playLists = title.getAccessiblePlayLists();
			boolean validPlayList = false;
			for (int j = 0; j < playLists.length; j++) {
				if (playLists[j] == playlistNum) {
					validPlayList = true;
				}
			}
			if (!validPlayList) {
				throw new InvalidPlayListException("PlayListChangeControlImpl selectPlaylist locator does not contain a valid playlist");
			}
		}
		// This is reached only with -1, which is reported as a bad locator rather than a bad
		// playlist.
		if(playlistNum == -1) {
			throw new InvalidLocatorException( locator); 
		}

		mPlayList = playlistNum;
		mLocator = locator;
		// The player is given the same locator, so it reflects the newly selected playlist.
		mPlayerImpl.mBDLocator = mLocator;

		selectPlayList(mPlayList);
	}

	/**
	 * Unlike the locator form, this form does no accessible-playlist check and leaves both locator
	 * fields unchanged.
	 */
	public void selectPlayList(PlayList playList)
		throws InvalidPlayListException
	{
		if (Controller.Started == mPlayerImpl.getState()) {
			throw new ClockStartedError("PlayListChangeControlImpl selectPlaylist when PlayerImpl.getState() == Controller.Started");
		}

		int playlistNum = playList.getId();

		if(playlistNum == -1) {
			throw new InvalidPlayListException( "PlayListChangeControlImpl selectPlaylist locator does not contain a valid playlist"); 
		}

		mPlayList = playlistNum;

		selectPlayList(mPlayList);
	}

	public BDLocator getCurrentPlayList() {

		RegisterAccess ra = RegisterAccess.getInstance();
		// Reads player status register 6, which this method treats as the current playlist number.
		int iPlaylist = ra.getPSR( 6 );
		String PlaylistString = Integer.toString( iPlaylist );
		// Now, pad the string with leading 0 characters until its length is 5
		if(PlaylistString.length() < 5)
		{
			// Left-pads to five digits, for example 42 becomes "00042"; numbers already five
			// digits or longer are left as they are.
			PlaylistString = "00000".substring(0, 5 - PlaylistString.length()) + PlaylistString;
		}

		try {
			mLocator = new BDLocator("bd://PLAYLIST:" + PlaylistString);
		}
		catch (Exception e) {
			System.out.println("PlayListChangeControlImpl.getCurrentPlayList Warning: Exception " + e + " getting new BDLocator for current location, " + e.getMessage() + ".");
		}
		return mLocator;
	}
}
