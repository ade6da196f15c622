/*
 * Identifies an application by the two ints OID and AID, stored as given.
 */
package org.dvb.application;

public class AppID
{
	private int mOID;
	private int mAID;

	public AppID(int oid, int aid)
	{
		mOID = oid;
		mAID = aid;
	}

	public int getOID()
	{
		return mOID;
	}

	public int getAID()
	{
		return mAID;
	}
}
