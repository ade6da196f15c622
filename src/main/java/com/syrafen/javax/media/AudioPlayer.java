/*
 * Plays audio from a byte-array or file source: setSource picks which by the protocol Manager
 * reports, playRealize reads the whole content into mData before native realize, and native
 * methods start, stop and close output. mStartTimeMillis is set by playStart and cleared by
 * playStop and playClose, so getMediaTime counts wall-clock seconds since start. playClose and
 * notifyCloseSoundEvent both close the native side and disconnect the source; the first also drops
 * the source reference, the second keeps it and calls reset.
 */
package com.syrafen.javax.media;

import com.syrafen.bluray.media.OverallGainControlImpl;
import com.syrafen.bluray.media.PanningControlImpl;
import com.syrafen.davic.media.AudioPlayerMediaTimePositionControlImpl;
import com.syrafen.davic.media.MediaTimeEventControlImpl;

import java.io.IOException;

import javax.media.Control;
import javax.media.IncompatibleSourceException;
import javax.media.Manager;
import javax.media.ResourceUnavailableEvent;
import javax.media.Time;
import javax.media.protocol.DataSource;

public class AudioPlayer extends PlayerImpl
{

	private ByteArrayDataSource mByteArrayDataSource = null;
	private FileDataSource mFileDataSource = null;
	
	/**
	 * reset restores this value, and no Java statement in this class assigns any other.
	 */
	private int mSoundBufferId = 0xffff;
	
	/**
	 * Whole media content filled by playRealize, sized from the source's reported content length;
	 * reset clears it.
	 */
	private byte mData[] = null;
	private long mElems = 0;
	
	private int mFileReadChunk = 0;
	
	private static final boolean DEBUG = false;
	private static final boolean DEBUG_FILE_READ = false;
	/**
	 * Per-read limit used in playRealize: 64 * 1048576 = 67,108,864 bytes.
	 */
	private static final int mFileReadSize    = (64*1048576);
	/**
	 * Milliseconds slept after a file read that still leaves bytes to read.
	 */
	private static final int mFileReadChunkSleep   = 1000;
	private static final int mFileReadChunkSize    = (64*1024);
	private static final int mFileReadChunkThreshold = (256*1024);
	private static final boolean mFileReadChunkEnable = false;
	
	/**
	 * Protocol that routes setSource to the byte-array source; any other protocol is treated as a
	 * file source.
	 */
	private static final String mByteArrayProtocol = "bytearray";
	/**
	 * The protocol of this player's latest setSource.
	 */
	private String mProtocol = "";
	/**
	 * Constructor.
	 */
	public AudioPlayer()
	{
	    reset();
		// Controls that we support
		mControls.put("javax.media.GainControl", new OverallGainControlImpl(this));
		mControls.put("org.davic.media.MediaTimeEventControl", new MediaTimeEventControlImpl());
		mControls.put("org.davic.media.MediaTimePositionControl", new AudioPlayerMediaTimePositionControlImpl());
		mControls.put("org.bluray.media.PanningControl", new PanningControlImpl(this));
	}
	
	/**
	 * Reset any internal state in preparation for re-use.
	 */
	private void reset()
	{
		mSoundBufferId = 0xffff;
		
		mData = null;
		mElems = 0;
	}

	/**
	 * Get the sound buffer ID associated with this Player.
	 * @return The Sound Buffer ID register for this Player.
	 */
	public int getSoundBufferId()
	{
		return mSoundBufferId;
	}

	/**
	 * Set DataSource to use.
	 * @exception IOException If the media cannot be opened.
	 * @exception IncompatibleSourceException DataSource is incompatible.
	 */
	public void setSource(DataSource source) throws IOException, IncompatibleSourceException 
    {
		try
        {
		    // The source type comes from Manager's reported protocol, not from the source object,
		    // so a mismatch makes the cast below throw.
		    mProtocol = Manager.returnProtocol();
		
		    if ( mProtocol.equals(mByteArrayProtocol) == true )
            {
		        mByteArrayDataSource = (ByteArrayDataSource) source;
		        // Clearing the other reference keeps at most one source set, which playRealize and
		        // playClose use to pick their branch.
		        mFileDataSource = null;
            }
		    else
		    {
	            mFileDataSource = (FileDataSource) source;
	            mByteArrayDataSource = null;
		    }
		    
        }
        catch (Exception e)
        {
        	// Any failure, including a failed cast, is reported as incompatible and the original
        	// exception is dropped.
        	throw new IncompatibleSourceException();
        }
    }
	
	/**
	 * Get the control associated with the given string.
	 */
	public Control getControl(String forName)
	{
		return (Control) mControls.get(forName);
	}

	/**
	 * Set the current media time.
	 */
	public void setMediaTime(javax.media.Time now)
	{
	}
	
	/**
	 * Get the current media time.
	 */
	public javax.media.Time getMediaTime()
	{
		// Seconds since playStart. When stopped, mStartTimeMillis is 0, and the result is 0.
		return new Time(mStartTimeMillis == 0 ? 0 : (System.currentTimeMillis()-mStartTimeMillis)/1000.0);
	}

	/**
	 * Realize proper.
	 */
	protected void playRealize()
	{
        int bytesRead = 0;
        int bytesLeft = 0;
        
        // A file source takes priority; when neither source is set no data is read and native
        // realize runs with mData as it is.
        if ( mFileDataSource != null )
		{
		    // A failed connect fails the realize.
		    if (!mFileDataSource.isConnected())
			{
				try
				{
					mFileDataSource.connect();
				}
				catch (IOException ioe)
				{
					realizeComplete(new ResourceUnavailableEvent(this));
					return;
				}
			}
			
			// The content length is narrowed to int and used as the whole buffer size, so the
			// entire file is held in memory at once.
			int fileSize = (int)mFileDataSource.getContentLength();
			int currFileSize = fileSize;
			int currFileOffset = 0;
			mData = new byte[currFileSize];
			
			boolean notCompleteLastRead = false;
			long startTime = 0;
				
			long execTime = 0;
			long totalTime = 0;
			long grandTotalTime = 0;
			
			// Since the chunk equals mFileReadSize, a file under 64 MiB is asked for in one read:
			// e.g. 102400 bytes gives 102400 / 67108864 = 0, so bytesLeft = 102400 % 67108864 =
			// 102400.
			mFileReadChunk = mFileReadSize;
	
			while (currFileSize > 0)
			{
				if ( mFileDataSource.endOfStream() == true ) break;
				
				try
				{
					if ( currFileSize/mFileReadChunk != 0 )
					{
						bytesLeft = mFileReadChunk;
					}
					else
					{
						bytesLeft = currFileSize % mFileReadChunk;
					}
				
					// read may return fewer bytes than asked; offset and remaining count advance
					// by what was actually read and the loop asks again.
					bytesRead = mFileDataSource.read(mData, currFileOffset, bytesLeft);

					// A negative count ends reading with whatever was filled; the rest of mData
					// stays zero.
					if ( bytesRead < 0 )
					{
						break;
					}
					
					currFileOffset += bytesRead;
					currFileSize -= bytesRead;

					// Pause between chunk reads
					try
					{
						// The sleep is skipped after the final read, so a file read in one pass
						// adds no delay.
						if ( currFileSize > 0 )
						{
							Thread.sleep(mFileReadChunkSleep);
						}

					}
					catch (InterruptedException ignored)
					{
					}
				}
				catch (IOException e)
				{
					// An I/O error stops reading but realize still completes below with a partly
					// filled buffer.
					break;
				}
			}
		}
		else if ( mByteArrayDataSource != null )
		{
			if (!mByteArrayDataSource.isConnected())
			{
				try
				{
					mByteArrayDataSource.connect();
				}
				catch (IOException ioe)
				{
				}
			}
				
			int fileSize = (int)mByteArrayDataSource.getContentLength();
			int currFileSize = fileSize;
			int currFileOffset = 0;
			mData = new byte[currFileSize];
	
			while (currFileSize > 0)
			{
				if ( mByteArrayDataSource.endOfStream() == true ) break;
					
				try
				{
					// The byte-array branch asks for all remaining bytes each pass, with no chunk
					// limit or sleep.
					bytesRead = mByteArrayDataSource.read(mData, currFileOffset, currFileSize);
						
					if ( bytesRead < 0 )
					{
						break;
					}
					
					currFileOffset += bytesRead;
					currFileSize -= bytesRead;
				}
				catch (IOException e)
				{
					break;
				}
			}
		}

		// Call native method
		playRealizing();

		// Realize completed
		realizeComplete(null);
	}

	/**
	 * Close for real.
	 */
	protected void playClose()
	{
		// Call native method
		close0(false);

		// Only the source chosen by setSource is non-null; it is disconnected and dropped, so a
		// later realize without a new setSource reads nothing.
		if ( mFileDataSource != null )
		{
			mFileDataSource.disconnect();
			mFileDataSource = null;
		}
		else if ( mByteArrayDataSource != null )
		{
			mByteArrayDataSource.disconnect();
			mByteArrayDataSource = null;
		}

		mStartTimeMillis = 0;
	}

	/**
	 * Wall-clock start in milliseconds, or 0 when not playing; e.g. a start 2500 ms ago gives a
	 * media time of 2.5 s.
	 */
	private long mStartTimeMillis = 0;
	
	/**
	 * Start for real.
	 */
	protected void playStart()
	{
		mStartTimeMillis = System.currentTimeMillis();
		
		// Call native method
		playStart0();
	}

	/**
	 * Stop for real.
	 */
	protected void playStop()
	{
		// Call native method
		playStop0();

		mStartTimeMillis = 0;
	}

	//
	// Native methods
	//
	protected native void playStart0();
	protected native void playRealizing();
	protected native void playStop0();
	
	/**
	 * Called with false from playClose and finalize and with true from notifyCloseSoundEvent.
	 */
	protected native void close0(boolean notification);

	/**
	 * Finalize.
	 */
	protected void finalize() 
	{
		close0(false);
	}
	
	public void notifyEndOfSoundEvent()
	{
		notifyEndOfMediaEvent();
	}
	
	public void notifyCloseSoundEvent()
	{
		// Listeners are notified before the native side is closed and the source disconnected.
		notifyCloseEvent();
		
		close0(true);
		
        // The source reference is kept after disconnect, so a later realize finds it not connected
        // and connects it again.
        if ( mFileDataSource != null )
        {
    		mFileDataSource.disconnect();
        }
		else if ( mByteArrayDataSource != null )
		{
			mByteArrayDataSource.disconnect();
		}	
    
		reset();
	}
}
