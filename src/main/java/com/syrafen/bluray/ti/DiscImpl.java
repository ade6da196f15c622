package com.syrafen.bluray.ti;

import org.bluray.ti.Disc;

public class DiscImpl implements Disc{

	
	private String mId;
	
	public DiscImpl()
	{
		// The disc id is read once at construction and never refreshed.
		mId = readCurrentDiscId();
	}
	
	/**
	 * 
	 * @return disc ID
	 */
	private native String readCurrentDiscId();
	
	/**
	 * returns disc id value in string
	 */
	public String getId(){
		return mId;
	}
}
