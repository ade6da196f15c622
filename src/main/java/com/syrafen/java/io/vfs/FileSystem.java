/*
 * Resolves file paths for the virtual file system area and hands file operations to native code.
 * resolve anchors relative paths under the directory named by the bluray.vfs.root system property;
 * all other methods are native, with setAttributes and getAttributes static and keyed by filename,
 * oid and aid.
 */
package com.syrafen.java.io.vfs;

import com.syrafen.java.lang.XletClassLoader;

import java.io.File;
import java.io.IOException;

public class FileSystem
{
	private static final boolean DEBUG = false;

	public FileSystem (XletClassLoader xcl)
	{
	}

	public String getDefaultParent ()
	{
		return System.getProperty ("bluray.vfs.root");
	}

	public String resolve (File f)
	{
		// Only a leading separator marks a path absolute here; drive-letter forms such as C:\data
		// are treated as relative.
		String path = XletClassLoader.normalize (f.getPath ());

		// Absolute pathnames do not need to be resolved further
		if (path.startsWith (File.separator))
		{
			return path;
		}

		// Relative pathnames are anchored to default parent directory [bluray.vfs.root]
		if (path.startsWith ("." + File.separator))
		{
			path = path.substring (2);
		}

		// The root is normalized but the joined result is not; e.g. ./sub/x.bin with root /vfs
		// gives /vfs/sub/x.bin.
		return XletClassLoader.normalize (getDefaultParent ()) + File.separator + path;
	}

	// Native methods
	public native int getBooleanAttributes (File f);
	public native boolean checkAccess (File f, boolean write);
	public native long getLastModifiedTime (File f);
	public native long getLength (File f);
	public native boolean createFileExclusively (String pathname) throws IOException;
	public native boolean delete (File f);
	public native boolean deleteOnExit (File f);
	public native String[] list (File f);
	public native boolean createDirectory (File f);
	public native boolean rename (File f1, File f2);
	public native boolean setLastModifiedTime (File f, long time);
	public native boolean setReadOnly (File f);

	public static native int setAttributes (String filename, int oid, short aid, int flags);
	public static native int getAttributes (String filename, int oid, short aid);
}
