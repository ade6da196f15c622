package com.syrafen.javax.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.media.Duration;
import javax.media.Time;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.DataSource;
import javax.media.protocol.PullSourceStream;

/**
 * A pull source for a plain file given by the locator URL path, with the content type taken from
 * the file extension.
 */
public class FileDataSource extends DataSource implements PullSourceStream
{
	protected InputStream mStream = null;
	protected boolean mEndOfStream = true;
	protected String mContentType;
	protected long mContentLength = 0;
	protected boolean mConnected = false;

	private static final boolean DEBUG = false;

	/**
	 * Return the file extension from the path.
	 */
	private static String getExtension (String path)
	{
		int lastDot = path.lastIndexOf ('.');
		int lastSlash = path.lastIndexOf ('/');

		// A dot counts only after the last slash, so "a.b/c" has no extension and gives "".
		return (lastDot > lastSlash) ? path.substring (lastDot + 1) : "";
	}

	/**
	 * Lookup the content type based on the extension.
	 */
	protected static String lookupContentType (String path)
	{
		// Entries match by index; "lpcm" maps to audio/mpeg here. Any unknown extension also gives
		// audio/mpeg.
		String extension[] = { "mp2", "lpcm", "mpg" };
		String content[]   = { "audio/mpeg", "audio/mpeg", "video/mpeg" };

		String ext = getExtension (path);
		for (int i = 0; i < extension.length; i++)
		{
			if (extension[i].equals (ext)) return content[i];
		}

		return "audio/mpeg";
	}

	/**
	 * Get the name of the parent directory for all items.
	 */
	public native String getBDMVDir ();

	/**
	 * Get the content type of this DataSource.
	 */
	public String getContentType ()
	{
		return mContentType;
	}

	/**
	 * Has this DataSource been connected?
	 */
	public boolean isConnected ()
	{
		return mConnected;
	}

	/**
	 * Connect this DataSource.
	 */
	public void connect () throws IOException
	{
		File f = new File (getLocator ().getURL ().getPath ());

		// Open an input stream from the data source
		mStream = new FileInputStream (f);

		// Setup the content
		mContentType = lookupContentType (f.getName ());
		mContentLength = f.length ();
		mEndOfStream = false;
		mConnected = true;
	}

	/**
	 * Disconnect this DataSource.
	 */
	public void disconnect ()
	{
		// Close all open streams
		if (mStream != null)
		{
			try
			{
				mStream.close ();
			}
			catch (Exception e)
			{
			}
		}

		// Zero it all out
		mStream = null;
		mContentType = "";
		mContentLength = 0;
		mEndOfStream = true;

		mConnected = false;
	}

	/**
	 * Start this DataSource.
	 */
	public void start () throws IOException
	{
		// No action required
	}
	
	/**
	 * Stop this DataSource.
	 */
	public void stop () throws IOException
	{
		// No action required
	}
	
	/**
	 * Get a Control based on its class name.
	 */
	public Object getControl (String forName)
	{
		// Not supported
		return null;
	}

	/**
	 * Get the Control's supported by this DataSource.
	 */
	public Object[] getControls ()
	{
		return null;
	}

	/**
	 * Get the duration of this DataSource.
	 */
	public Time getDuration ()
	{
		return Duration.DURATION_UNKNOWN;
	}

// PullSourceStream Implementation

	/**
	 * Read data from the stream.
	 */
	public int read (byte[] buffer, int offset, int length) throws IOException
	{
		// With no stream this returns 0, not -1, and end of stream stays unset.
		int ret = (mStream == null) ? 0 : mStream.read (buffer, offset, length);
		mEndOfStream = (ret == -1);
		return ret;
	}

	/**
	 * Return whether or not the read will block.
	 */
	public boolean willReadBlock ()
	{
		try
		{
			return (mStream.available () == 0);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Return the end of stream status.
	 */
	public boolean endOfStream ()
	{
		return mEndOfStream;
	}

	/**
	 * Get the content descriptor.
	 */
	public ContentDescriptor getContentDescriptor ()
	{
		return null;
	}

	/**
	 * Get the content length.
	 */
	public long getContentLength ()
	{
		return mContentLength;
	}
}
