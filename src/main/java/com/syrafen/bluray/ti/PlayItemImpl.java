package com.syrafen.bluray.ti;

import java.util.Date;

import javax.tv.locator.Locator;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.navigation.ServiceComponent;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayItem;
import org.bluray.ti.TitleInformationType;
import org.davic.net.InvalidLocatorException;

/**
 * Identifies a play item by its play list number and its index within that list.
 */
public class PlayItemImpl implements PlayItem {

	private int mPlayItemId;
	private int mPlayListID;	
	
	public PlayItemImpl(int playListNum, int playItemNum)
	{
		mPlayItemId = playItemNum;
		mPlayListID = playListNum;
	}
	
	/**
	 * returns the array of service component
	 */
	public ServiceComponent[] getComponents() {
		ServiceComponent[] components = getServiceComponent(mPlayListID, mPlayItemId);
		// the host builds the components from their streams alone; they are told their play item here
		for (int i = 0; (components != null) && (i < components.length); i++)
		{
			((TitleComponentImpl)components[i]).mPlayListId = mPlayListID;
			((TitleComponentImpl)components[i]).mPlayItemId = mPlayItemId;
		}
		return components;
	}
	
	/**
	 * api to get set of service componet 
	 * @param playListId  play list id
	 * @param playItemId  play item id
	 * @return an array of service comonents
	 */
	private native ServiceComponent[] getServiceComponent(int playListId, int playItemId);
	
	public int hashCode() {
		// Identity hash, so two instances for the same play item hash differently.
		return super.hashCode();
	}
	
	/**
	 * This overload is not equals(Object), so collections still compare play items by identity.
	 */
	public boolean equal(Object o) 
	{
		if(null == o)
		{
			return false;
		}
		if(this ==  o)
		{
			return true;
		}
		
		if(!(o instanceof PlayItemImpl))
		{
			return false;
		}
		else
		{
			PlayItemImpl pItemImpl = (PlayItemImpl)o;
			if((mPlayListID == pItemImpl.mPlayListID) && (mPlayItemId == pItemImpl.mPlayItemId))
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
	 * get locator of the play item
	 */
	public Locator getLocator() {
		BDLocator locator = null;
		
		try
		{
			locator = new BDLocator(null, -1, mPlayListID, mPlayItemId, -1, null);
		}
		catch(InvalidLocatorException e)
		{
			e.printStackTrace();
		}
		return locator;
	}
	
	
	public ServiceInformationType getServiceInformationType() {
		return TitleInformationType.BD_ROM;
	}
	
	public Date getUpdateTime() {
		return null;
	}
}
