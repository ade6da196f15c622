/*
 * Carries one event of a DSMCCStreamEvent: its NPT, name, id and data bytes. getEventData returns
 * the same array the event was built with, so changes to that array show through.
 */
package org.dvb.dsmcc;

public class StreamEvent extends java.util.EventObject
{
	private long mNPT;
	private String mName;
	private int mId;
	private byte[] mData;

	public StreamEvent (DSMCCStreamEvent source, long npt, String name, int eventId, byte[] eventData)
	{
		super (source);
		mNPT = npt;
		mName = name;
		mId = eventId;
		mData = eventData;
	}

	public long getEventNPT ()
	{
		return mNPT;
	}

	public String getEventName ()
	{
		return mName;
	}

	public int getEventId ()
	{
		return mId;
	}

	public byte[] getEventData ()
	{
		return mData;
	}
}
