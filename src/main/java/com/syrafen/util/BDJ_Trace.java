package com.syrafen.util;

/**
 * A scoped trace of one method: created on entry, DumpInfo along the way, dispose on every exit.
 */
public class BDJ_Trace
{
	/**
	 * While this is false, nothing is printed at all.
	 */
	private static final boolean DEBUG = false;

	private String mName;

	public BDJ_Trace(String name)
	{
		mName = name;
		if (DEBUG)
			System.out.println("> " + mName);
	}

	/**
	 * This uses print, not println, so info must bring its own line end.
	 */
	public void DumpInfo(String info)
	{
		if (DEBUG)
			System.out.print("  " + mName + ": " + info);
	}

	public void dispose()
	{
		if (DEBUG)
			System.out.println("< " + mName);
	}
}
