/*
 * Represents a DSM-CC file or directory as a java.io.File whose kind comes from a stream
 * description looked up when it is constructed. A non-null description makes the object count as
 * loaded and lets it report as a stream or stream event. A directory without a description counts
 * as loaded only after synchronousLoad or asynchronousLoad sets the loaded flag, and unload clears
 * that flag. Both load methods finish at once. Prefetching, change listeners, retrieval modes and
 * signers are accepted but keep no state.
 */
package org.dvb.dsmcc;

import com.syrafen.dvb.dsmcc.StreamDescription;

import java.io.File;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.X509Certificate;

public class DSMCCObject extends File {
	/**
	 * Null when no description was found for the path; isObjectKindKnown, isLoaded and the load
	 * checks all branch on this.
	 */
	private StreamDescription mStreamDescription = null;
	/**
	 * Set by a successful load and cleared by unload; isLoaded reads it only for directories.
	 */
	private boolean mLoaded = false;

	public static final int FROM_CACHE = 1;
	public static final int FROM_CACHE_OR_STREAM = 2;
	public static final int FROM_STREAM_ONLY = 3;
	public static final int FORCED_STATIC_CACHING = 4;

	public DSMCCObject(String path) {
	    super(path);
		mStreamDescription = StreamDescription.getStreamDescription(this);
	}

	public DSMCCObject(String path, String name) {
	    super(path, name);
		mStreamDescription = StreamDescription.getStreamDescription(this);
	}

	public DSMCCObject(DSMCCObject dir, String name) {
	    super(dir, name);
		mStreamDescription = StreamDescription.getStreamDescription(this);
	}

	public boolean isLoaded() {
		if((null != mStreamDescription) || (isDirectory() && (mLoaded))) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isStream() {
		if(isStreamEvent()) {
			return true;
		} else {
			if(null == mStreamDescription) {
				return false;
			}
			// Accepts title ids 0 to 999 or 0xFFFF, and then needs at least one audio, video or
			// data flag; for example, title 12 with only data_stream set counts as a stream.
			if(((mStreamDescription.title_id >= 0) && (mStreamDescription.title_id <= 999)) || (mStreamDescription.title_id == 0xFFFF)) {
				if((mStreamDescription.audio_stream) || (mStreamDescription.video_stream) || (mStreamDescription.data_stream)) {
					return true;
				}
			}
			return false;
		}
	}

	public boolean isStreamEvent() {
		// Any description with zero or more triggers counts as a stream event, so isStream also
		// returns true for such an object.
		if((null != mStreamDescription) && (mStreamDescription.num_triggers >= 0)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isObjectKindKnown() {
		if(null != mStreamDescription) {
			return true;
		} else {
			return false;
		}
	}

	public void synchronousLoad() throws InvalidFormatException, InterruptedIOException,
		MPEGDeliveryException, ServerDeliveryException, InvalidPathNameException, NotEntitledException,
		InsufficientResourcesException {
		boolean bInvalidPathNameExceptionThrown = false;
		if(this == null) {
			bInvalidPathNameExceptionThrown = true;
		}
		// A plain file with no description has nothing to load, so the path is rejected; a
		// directory passes even without one.
		if((!isDirectory()) && (mStreamDescription == null)) {
			bInvalidPathNameExceptionThrown = true;
		}
		if(bInvalidPathNameExceptionThrown == true) {
			throw new InvalidPathNameException();
		}
		if(bInvalidPathNameExceptionThrown == false) {
			mLoaded = true;
		} else {
			mLoaded = false;
		}
	}

	public void asynchronousLoad(AsynchronousLoadingEventListener listener) throws InvalidPathNameException {
		boolean bInvalidPathNameExceptionThrown = false;
		if(this == null) {
			bInvalidPathNameExceptionThrown = true;
		}
		if((!isDirectory()) && (mStreamDescription == null)) {
			bInvalidPathNameExceptionThrown = true;
		}
		if(bInvalidPathNameExceptionThrown == true) {
			throw new InvalidPathNameException();
		}
		if(bInvalidPathNameExceptionThrown == false) {
			mLoaded = true;
			// The listener runs on the caller's thread before this method returns.
			listener.receiveEvent(new SuccessEvent(this));
		} else {
			listener.receiveEvent(new InvalidPathnameEvent(this));
		}
	}

	public void abort() throws NothingToAbortException {
		// Aborting is refused only when nothing has been loaded; otherwise the call returns
		// without doing anything.
		if (mLoaded == false) {
			throw new NothingToAbortException();
		}
	}
	
	public static boolean prefetch(String path, byte priority) {
		return false;
	}
	
	public static boolean prefetch(DSMCCObject dir, String path, byte priority) {
		return false;
	}
	
	public void unload() {
		mLoaded = false;
		return;
	}

	public URL getURL() {
		URL url = null;
		try {
			// A MalformedURLException leaves the result null.
			url = toURL();
		} catch (MalformedURLException e) {
		}
		return url;
	}

	public void addObjectChangeEventListener(ObjectChangeEventListener listener) throws InsufficientResourcesException {
		return;
	}
	
	public void removeObjectChangeEventListener(ObjectChangeEventListener listener) {
		return;
	}
	
	public void loadDirectoryEntry(AsynchronousLoadingEventListener listener) throws InvalidPathNameException {
		listener.receiveEvent(new SuccessEvent(this));
	}
	
	public void setRetrievalMode(int retrieval_mode) {
		// Only the four mode constants, 1 to 4, are accepted; a valid mode is checked but not
		// stored.
		if((retrieval_mode < FROM_CACHE) || (retrieval_mode > FORCED_STATIC_CACHING)) {
			throw new IllegalArgumentException();
		}
		return;
	}
	
	public X509Certificate[][] getSigners() {
		// An empty outer array means there are no signers.
		return new X509Certificate[0][];
	}
			
	public X509Certificate[][] getSigners(boolean known_root) 
		throws InvalidFormatException, InterruptedIOException, MPEGDeliveryException,
		ServerDeliveryException, InvalidPathNameException, NotEntitledException,	InsufficientResourcesException {
		return new X509Certificate[0][];
	}
	
	
}
