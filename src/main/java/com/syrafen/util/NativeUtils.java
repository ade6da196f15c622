package com.syrafen.util;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Sends debug lines to the host debug log: the process's standard error, which stays apart from
 * System.err (BDJEmulator sends that to the console sink).
 */
public class NativeUtils
{
	/**
	 * Opened on the error descriptor itself, because System.err is redirected elsewhere.
	 */
	private static final PrintStream mErr = new PrintStream(new FileOutputStream(FileDescriptor.err), true);

	public NativeUtils()
	{
	}

	public void outputDebugString(String s)
	{
		mErr.print(s);
		// print flushes by itself only when the text holds a newline, so text without one is
		// flushed here.
		mErr.flush();
	}
}
