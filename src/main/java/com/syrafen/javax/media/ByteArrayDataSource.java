package com.syrafen.javax.media;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.media.Duration;
import javax.media.Time;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.DataSource;
import javax.media.protocol.PullSourceStream;

/**
 * A pull source over the byte array the locator gives. The whole content is available at once.
 */
public class ByteArrayDataSource extends DataSource implements PullSourceStream
{
	protected InputStream mStream = null;
	protected boolean mEndOfStream = true;
	protected String mContentType;
	protected int mContentLength = 0;
	protected boolean mConnected = false;
	public byte[] mByteArray;

	private static final boolean DEBUG = false;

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
		// Each connect opens a new stream over the locator's array from its start.
		mByteArray = getLocator().getByteArrayDataSource();

		// Open an input stream from the data source
		mStream = new ByteArrayInputStream(mByteArray);

		// Setup the content
		mContentType = "audio/lpcm";
		// For a ByteArrayInputStream, available() on a new stream equals the array length.
		mContentLength = mStream.available();
		mEndOfStream = false;
		
		mConnected = true;
		}

	/**
	 * Disconnect this DataSource.
	 */
	public void disconnect()
	{
		// Close all open streams
		if (mStream != null)
		{
			try
			{
				mStream.close();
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
	public void start() throws IOException
	{
		// No action required
	}
	
	/**
	 * Stop this DataSource.
	 */
	public void stop() throws IOException
	{
		// No action required
	}
	
	/**
	 * Get a Control based on its class name.
	 */
	public Object getControl(String forName)
	{
		// Not supported
		return null;
	}

	/**
	 * Get the Control's supported by this DataSource.
	 */
	public Object[] getControls()
	{
		return null;
	}

	/**
	 * Get the duration of this DataSource.
	 */
	public Time getDuration()
	{
		return Duration.DURATION_UNKNOWN;
	}

// PullSourceStream Implementation

	/**
	 * Read data from the stream.
	 */
	public int read(byte[] buffer, int offset, int length) throws IOException
	{
		// With no stream this returns 0 rather than -1, so end of stream is never set and a loop
		// that waits for end of stream will not end.
		int ret = (mStream == null) ? 0 : mStream.read(buffer, offset, length);
		mEndOfStream = (ret == -1);
		return ret;
	}

	/**
	 * Return whether or not the read will block.
	 */
	public boolean willReadBlock()
	{
		try
		{
			// If no stream is open, the exception is caught and this returns false.
			return (mStream.available() == 0);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Return the end of stream status.
	 */
	public boolean endOfStream()
	{
		return mEndOfStream;
	}

	/**
	 * Get the content descriptor.
	 */
	public ContentDescriptor getContentDescriptor()
	{
		return null;
	}

	/**
	 * Get the content length.
	 */
	public long getContentLength()
	{
		return mContentLength;
	}
}
