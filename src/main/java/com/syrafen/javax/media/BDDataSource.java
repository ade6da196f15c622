package com.syrafen.javax.media;

import java.io.FilterInputStream;
import java.io.IOException;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.bluray.net.BDLocator;

/**
 * A data source for files inside a disc JAR, found from the locator's JAR id and path.
 */
public class BDDataSource extends FileDataSource
{
	private String makeJarFileName (int jarFileId)
	{
		// Pads the id to five digits: 42 becomes "00042", giving "<BDMV>/JAR/00042.jar".
		String s = "00000" + jarFileId;
		return getBDMVDir () + "/JAR/" + s.substring (s.length () - 5) + ".jar";
	}

	public void connect () throws IOException
	{
		try
		{
			// The recursion count is raised for the whole connect and always lowered in finally,
			// even on failure.
			com.syrafen.java.lang.XletClassLoader.increaseRecursion ();

			BDLocator bdLocator = new BDLocator (getLocator ().toString ());

			if (bdLocator.isJarFileItem ())
			{
				// Extract pathname
				String path = bdLocator.getPathSegments ();

				// Get jar file name
				JarFile jarFile = new JarFile (makeJarFileName (bdLocator.getJarFileId ()));

				// Get pathname entry
				ZipEntry entry = jarFile.getEntry (path);
				if (entry == null)
					jarFile.close ();

				// Setup the content; closing the stream (disconnect) closes the jar file
				mStream = new FilterInputStream (jarFile.getInputStream (entry))
				{
					public void close () throws IOException
					{
						super.close ();
						jarFile.close ();
					}
				};
				mContentType = FileDataSource.lookupContentType (path);
				// If the entry is missing, it is null and the resulting exception becomes
				// an IOException.
				mContentLength = (int)entry.getSize ();
				mEndOfStream = false;
				mConnected = true;
			}
			else
			{
				// Not supported
				mContentType = "bd";
				// Other locator kinds get type "bd" and length 0, with no stream.
				mContentLength = 0;
			}
		}
		catch (Exception e)
		{
			throw new IOException (e.getMessage ());
		}
		finally
		{
			com.syrafen.java.lang.XletClassLoader.decreaseRecursion ();
		}
	}
}
