package com.syrafen.util;

/**
 * Sends debug lines to the host debug log.
 */
public class NativeUtils
{
	public NativeUtils()
	{
	}

	public void outputDebugString(String s)
	{
		System.err.print(s);
		System.err.flush();
	}
}
