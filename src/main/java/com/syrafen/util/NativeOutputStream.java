package com.syrafen.util;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The host console sink. System.out and System.err are both redirected here, so it writes to
 * the process's own standard output, never through System.out.
 */
public class NativeOutputStream extends OutputStream
{
	/**
	 * Bound to the standard output descriptor, not to System.out. System.out is redirected here,
	 * so writing through it would loop back into this stream.
	 */
	private FileOutputStream mOut = new FileOutputStream(FileDescriptor.out);

	public NativeOutputStream()
	{
	}

	public void write(int b) throws IOException
	{
		mOut.write(b);
	}

	/**
	 * The whole slice goes on in one write instead of byte by byte.
	 */
	public void write(byte[] b, int off, int len) throws IOException
	{
		mOut.write(b, off, len);
	}

	public void flush() throws IOException
	{
		mOut.flush();
	}
}
