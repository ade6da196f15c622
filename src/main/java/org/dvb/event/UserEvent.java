/*
 * An immutable record of one user event: family, type, code, modifiers and time are fixed in the
 * constructor and only read back through the getters, while the source is kept by EventObject.
 */
package org.dvb.event;

import java.util.EventObject;

public class UserEvent extends EventObject
{
	/**
	 * Family value that UserEventRepository.addKey gives to both of the events it creates for a
	 * key.
	 */
	public static final int UEF_KEY_EVENT = 1;

	private int mFamily;
	private int mType;
	private int mCode;
	private int mModifiers;
	private long mWhen;

	public UserEvent(Object source, int family, int type, int code, int modifiers, long when)
	{
		super(source);
		mFamily = family;
		mType = type;
		mCode = code;
		mModifiers = modifiers;
		mWhen = when;
	}

	public int getFamily()
	{
		return mFamily;
	}

	public int getType()
	{
		return mType;
	}

	public int getCode()
	{
		return mCode;
	}

	public int getModifiers()
	{
		return mModifiers;
	}

	public long getWhen()
	{
		return mWhen;
	}
}
