package com.syrafen.bluray.ti;

import javax.tv.locator.Locator;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.ServiceType;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayList;
import org.bluray.ti.Title;
import org.bluray.ti.TitleType;
import org.davic.net.InvalidLocatorException;

/**
 * A title identified by its number; equality and hashing both use only that number.
 */
public class TitleImpl implements Title {
	
	private int mTitleNum;
	private int mPlayList;
	private PlayList[] mPlayLists;
	private int[] mAccessiblePlayLists;
	private BDLocator mLocator;
	
	/**
	 * constructor for TitleImpl class
	 * @param locator
	 */
	public TitleImpl(BDLocator locator) {
		mLocator = locator;		
		// Assumes a non-null locator; a null one throws here.
		mTitleNum = mLocator.getTitleNumber();
		mPlayList = mLocator.getPlayListId();
	}
	
	/**
	 * constructor for TitleImpl class
	 * @param title
	 */
	public TitleImpl(int title) {
		mTitleNum = title;		
		mPlayList = -1;
	}
	
	/**
	 * Returns all the PlayLists related to this Title.
	 * @return an array of PlayList objects that belong to this Title
	 */
	public PlayList[] getPlayLists() {
		// Built once and cached, so later changes to the accessible play lists are not seen.
		if (mPlayLists == null) {
			int[] PlayListIds = getAccessiblePlayLists();
			mPlayLists = new PlayListImpl[PlayListIds.length];
			
			for (int i = 0 ; i < PlayListIds.length ; i++) {
				mPlayLists[i] = new PlayListImpl(PlayListIds[i]);
			}
		}
		return mPlayLists;
	}
	
	private native String[] getTableOfAccessiblePlayLists(int titleNum);
	
	/**
	 * Gets the ids of the PlayLists accessible from this Title.
	 * @return the accessible playlist ids, empty if there are none
	 */
	public int[] getAccessiblePlayLists() {
		if (mAccessiblePlayLists == null) {
			String[] strPlayLists = getTableOfAccessiblePlayLists(mTitleNum);
			// A null native table is treated as no play lists, giving an empty array.
			int length = 0;
			if (strPlayLists != null)
				length = strPlayLists.length;
			mAccessiblePlayLists = new int[length];
			for (int i = 0; i < length; i++) {
				// Each entry must be a decimal number; any other text throws
				// NumberFormatException.
				mAccessiblePlayLists[i] = Integer.parseInt(strPlayLists[i]);
			}
		}
		return mAccessiblePlayLists;
	}
	
	/**
	 * Checks whether the title has an associated PlayList with the auto-start attribute set to true. 
	 * @return true if the title has an associated PlayList with the auto-start attribute set to true and false otherwise.
	 */
	public boolean hasAutoPlayList() {
		return hasAutoStartFirstPlayList(mTitleNum);
	}
	
	private native boolean hasAutoStartFirstPlayList(int titleNum);
	
	/**
	 *  Returns the Locator corresponding to this Title.
	 * @return the BDLocator object corresponding to this Title
	 */
	public Locator getLocator() {
		BDLocator locator = null;
		
		try
		{
			locator = new BDLocator(null, mTitleNum,mPlayList);
		}
		catch (InvalidLocatorException e)
		{
			e.printStackTrace();
		}
		return locator;
	}
	
	private native int getServiceType(int titleNum);
	
	/**
	 * Maps the native title type to a TitleType.
	 * @return the title type, or null if it is unknown
	 */
	public ServiceType getServiceType() {
		int titleType = getServiceType(mTitleNum);
		
		switch (titleType){
		case 0:
			return TitleType.HDMV_MOVIE;
		case 1:
			return TitleType.HDMV_INTERACTIVE;
		case 2:
			return TitleType.BDJ_MOVIE;
		case 3:
			return TitleType.BDJ_INTERACTIVE;
		default:
			return null;
		}
	}
	
	/**
	 * @return Title Name based on Title Number
	 */
	public String getName() {
		return new String("Title "+Integer.toString(mTitleNum));
	}
	
	/**
	 * Titles with the same number are equal whatever their locator or play list.
	 */
	public boolean equals(Object obj)
	{
		if(null == obj)
		{
			return false;
		}
		if(this ==  obj)
		{
			return true;
		}
		if(!(obj instanceof TitleImpl))
		{
			return false;
		}
		else
		{
			TitleImpl pTitleImpl = (TitleImpl)obj;
			if(this.mTitleNum == pTitleImpl.mTitleNum)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	/**
	 * Checks whether multiple instances of this Service can be presented simultaneously by different applications.
	 * @return false 
	 */
	public boolean hasMultipleInstances() {
		return false;
	}
	
	public int hashCode() {
		// Consistent with equals: equal title numbers give equal hashes.
		return mTitleNum;
	}

	public SIRequest retrieveDetails(SIRequestor requestor) {
		return null;
	}

}
