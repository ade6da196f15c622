/*
 * A java.io.RandomAccessFile subclass whose reads, writes, seeks, length, close and finalize are
 * all native methods overriding the superclass versions; the constructor asks native open to open
 * the file in the given mode and turns a false result into FileNotFoundException.
 */
package com.syrafen.java.io.nvs;

import com.syrafen.java.lang.XletClassLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RandomAccessFile extends java.io.RandomAccessFile
{
	private long mStream;

	public RandomAccessFile (XletClassLoader xcl, File file, String mode) throws FileNotFoundException
	{
		// The casts select the File, String superclass constructor, since two bare nulls would
		// match both it and the String, String one.
		super ((File)null, (String)null);

		if (!open (file, mode))
		{
			throw new FileNotFoundException ();
		}
	}

	//
	// Native methods
	//
	private native boolean open (File file, String mode);
	public native int read() throws IOException;
	public native int read(byte[] buf, int offset, int length) throws IOException;
	public native void write(int b) throws IOException;
	public native void write(byte[] b, int off, int len) throws IOException;
	public native int skipBytes(int n) throws IOException;
	public native long getFilePointer() throws IOException;
	public native void seek(long pos) throws IOException;
	public native long length() throws IOException;
	public native void setLength(long newLength) throws IOException;
	public native void close() throws IOException;
	protected native void finalize();
}
