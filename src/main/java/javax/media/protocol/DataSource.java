package javax.media.protocol;

import java.io.IOException;

import javax.media.Duration;
import javax.media.MediaLocator;
import javax.media.Time;

/**
 * DataSource abstraction for transfering
 * time-based media data between <code>Manager</code>, 
 * <code>Player</code> and clients that provide data.
 * <code>Control</code> objects may be obtained from a <code>DataSource</code>
 * by calling <code>getControl</code> or <code>getControls()</code>.
 * @see PushDataSource
 * @see PullDataSource
 * @see Duration
 * @see Controls
 */
public abstract class DataSource implements Controls, Duration {
    /**
     * The locator associated with this DataSource.
     */
    MediaLocator sourceLocator;
    /**
     * Set by setLocator even when the locator passed is null, so this records that a locator was
     * assigned, not that one is present.
     */
    private boolean mInitialized = false;
    /**
     * getLocator reads this field; the package-visible sourceLocator above is never written or
     * read by this class.
     */
    private MediaLocator mSource;

    /**
     * Create a DataSource with a null MediaLocator.
     */
    public DataSource() {
    }

    /**
     * Create a DataSource with an associated <code>MediaLocator</code>.
     */
    public DataSource(MediaLocator source) {
	// Goes through setLocator so this constructor marks the source initialized, which the
	// no-argument constructor does not.
	setLocator(source);
    }

    /**
     * Associate the specified <code>MediaLocator</code> with this DataSource.
     */
    public void setLocator(MediaLocator source) {
	// Accepted as given; a null locator is stored without a check.
	mSource = source;
	// Once true it is never reset here, so a later setLocator(null) still passes initCheck.
	mInitialized = true;
    }

    /**
     * Returns the <code>MediaLocator</code> that 
     * described this <code>DataSource</code>.
     */
    public MediaLocator getLocator() {
	// Null if neither the locator constructor nor setLocator has been called.
	return mSource;
    }

    /**
     * Return the media mime type, or its content-type.
     * @return Return the content type for this DataSource.
     * @see ContentDescriptor
     */
    public abstract String getContentType();

    /**
     * Explicitly establish a connection to the source referenced
     * by this DataSource.  No <code>IOException</code> is thrown
     * if a connection has already been established.
     */
    public abstract void connect() throws IOException;
    
    /**
     * Close the connection to the source referenced by this DataSource.
     */
    public abstract void disconnect();

    /**
     * Start data delivery.
     */
    public abstract void start() throws IOException;

    /**
     * Stop data delivery.
     */
    public abstract void stop() throws IOException;

    /**
     * Return the named Control object associated with this DataSource, 
     * or null if the named Control is not supported.
     */
    public abstract Object getControl(java.lang.String controlType);
    

    /**
     * Return the list of Controls associated with this DataSource, which
     * could be a 0-sized array if there are no Controls.
     */
    public abstract Object[] getControls();

    /**
     * Get the duration of the media defined by this DataSource.
     */
    public abstract Time getDuration();

    /**
     * This function is used by subclasses to insure that the data source 
     * has been given a media locator before they can start the data source.
     * 
     * If the data source has not yet been initialized with a media locator,
     * an exception is thrown.
     */
    protected void initCheck() throws Exception {
	// Throws only for a source built with the no-argument constructor that never had setLocator
	// called.
	if (!mInitialized)
	    throw new Exception();
    }
}
