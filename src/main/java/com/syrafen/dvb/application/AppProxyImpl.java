package com.syrafen.dvb.application;

/**
 * The host's record of a running application: its organisation and application ids.
 */
public class AppProxyImpl
{
	public int mOID;
	public int mAID;

	/**
	 * Ids are kept as given; nothing is checked.
	 */
	public AppProxyImpl(int oid, int aid)
	{
		mOID = oid;
		mAID = aid;
	}
}
