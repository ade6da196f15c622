/*
 * Resolves file paths for the persistent storage area and hands file operations to native code.
 * resolve anchors relative paths under the directory named by the dvb.persistent.root system
 * property, and normalize and both compare overloads delegate to XletClassLoader's static helpers.
 * The attribute, listing, creation, deletion, rename and timestamp operations are native, with
 * setAttributes and getAttributes static and keyed by filename, oid and aid.
 */
package com.syrafen.java.io.nvs;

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
			return System.getProperty ("dvb.persistent.root");
	}

	public String resolve (File f)
	{
		// A path counts as absolute when it starts with the separator, or with a drive letter,
		// colon and separator such as C:\data; such paths are returned after this single
		// normalize.
		String path = normalize (f.getPath ());

		// Relative pathnames are anchored to default parent directory [dvb.persistent.root]
		if (path.charAt (0) != File.separatorChar && !(path.length () > 2 && path.charAt (1) == ':' && path.charAt (2) == File.separatorChar))
		{
			// Only one leading dot and separator is removed; e.g. ./save/a.dat becomes save/a.dat,
			// and with root /persistent the result is /persistent/save/a.dat.
			if (path.startsWith ("." + File.separatorChar))
			{
				path = path.substring (2);
			}

			path = normalize (getDefaultParent ()) + File.separatorChar + path;
		}

		return path;
	}

	public String normalize (String path)
	{
		return XletClassLoader.normalize (path);
	}

	public int compare (String path1, String path2)
	{
		return XletClassLoader.compare (path1, path2);
	}

	public int compare (File file1, File file2)
	{
		return XletClassLoader.compare (file1, file2);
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
