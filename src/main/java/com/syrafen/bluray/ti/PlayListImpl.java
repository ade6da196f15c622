/*
 * Describes one playlist by its numeric id. It pads the id into a five-digit file name, builds a
 * play item object for each index the native side reports, and makes a locator that names only the
 * playlist. The id comes from the constructor and never changes.
 */
package com.syrafen.bluray.ti;

import java.util.Date;

import javax.tv.locator.Locator;
import javax.tv.service.Service;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.navigation.StreamType;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayItem;
import org.bluray.ti.PlayList;
import org.davic.net.InvalidLocatorException;

public class PlayListImpl implements PlayList {

	/**
	 * Holds the array from the latest getPlayItems call; each call replaces it.
	 */
	private PlayItem[] mPlayItems;
	private int mPlayListId;

	public PlayListImpl(int playListId)
	{
		mPlayListId = playListId;
	}
	
	/**
	 * @param playListId
	 * @return playListId
	 */
	private native int getPlayListId(int playListId);
	
	/**
	 * @param playListId
	 * @return num of playItems
	 */
	private native  int getNumOfPlayItems(int playListId);
	
	
	/**
	 * @return playListId
	 */
	public int getId() 
	{
		return mPlayListId;
	}
	
	/**
	 * @return String representation of play list number 
	 */
	public String getFileName() {
		int playListId = getId();
		String fileName =Integer.toString(playListId);
		
		// Pads short ids with leading zeros. For example, id 42 gives "42" (length 2), so 3 zeros
		// are prepended to make "00042"; ids of five or more digits are returned unchanged.
		if( (fileName.length() < 5)) //pad with leading zeros to five digits
		{
			return "00000".substring(0, 5-Math.min(fileName.length(), 5))+fileName;
		}
		return fileName;
		
	}
	
	/**
	 * @return  array of play items for this play list
	 */
	public PlayItem[] getPlayItems() {
		// Asks the native side for the count on every call, so the array is rebuilt each time. A
		// negative count would throw NegativeArraySizeException.
		int numPlayItems = getNumOfPlayItems(mPlayListId);
		mPlayItems = new PlayItemImpl[numPlayItems];
		int i;
		
		for(i = 0; i < numPlayItems; i++)
		{
			// Play item numbers are the indices 0 to count - 1 within this playlist.
			mPlayItems[i] = new PlayItemImpl(mPlayListId, i);
		}
		
		return mPlayItems;
	}

	public javax.tv.service.Service getService() {
		return null;
	}
	
	public StreamType getStreamType()
	{
		return null;
	}

	public String getAssociatedLanguage()
	{
		return null;
	}

	public String getName()
	{
		return null;
	}

	public ServiceInformationType getServiceInformationType()
	{
		return null;
	}

	public Locator getLocator()
	{
		BDLocator locator = null;
		
		try
		{
			// The title number -1 leaves the title unset, so the locator holds just the playlist
			// id.
			locator = new BDLocator(null, -1, mPlayListId);
		}
		catch(InvalidLocatorException e)
		{
			e.printStackTrace();
		}
		return locator;
	}

	public Date getUpdateTime()
	{
		return null;
	}

}
