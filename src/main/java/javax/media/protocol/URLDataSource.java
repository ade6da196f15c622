package javax.media.protocol;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.media.Time;

/**
 * URLDataSource is a DataSource for
 * opening a URL (universal resource locator) and  
 * obtaining an open java.net.URLConnection.
 */
public class URLDataSource extends PullDataSource {

    /**
     * Never assigned in this class; it stays null unless a subclass sets it.
     */
    protected URLConnection conn;
    protected ContentDescriptor contentType;
    /**
     * Never filled here; getStreams returns null rather than this array.
     */
    protected URLSourceStream[] sources;
    /**
     * Defaults to false and is not updated by connect or disconnect.
     */
    protected boolean connected;

    /**
     * Leaves every field at its default, with no locator, so initCheck fails until setLocator is
     * called.
     */
    protected URLDataSource() {
    }

    /**
     * Creates a URL based DataSource.
     * @exception IOException Thrown if the connection cannot
     * be made to the URL.
     */
    public URLDataSource(URL url) throws IOException {
    }

    /**
     * Returns a list of <code>PullSourceStream</code> objects, from which
     * the media comes.
     */
    public PullSourceStream[] getStreams() {
	// Returns null, not an empty array; callers must check before indexing.
	return null;
    }

    /**
     * Establish the connection to the URLDataSource.
     * @exception IOException Thrown if the connection cannot
     * be made to the URL.
     */
    public void connect() throws IOException {
    }

    /**
     * Get the content type string for the URL.
     */
    public String getContentType() {
	// Null rather than a ContentDescriptor value, so callers must handle a missing type.
	return null;
    }

    /**
     * Disconnect this URLDataSource.  Implicitely stops data
     * delivery.
     */
    public void disconnect() {
    }

    /**
     * Start data delivery.
     */
    public void start() throws IOException {
    }

    /**
     * Stop data delivery.
     */
    public void stop() throws IOException {
    }

    /**
     * Get the duration of the media defined in the URLDataSource.
     */
    public Time getDuration() {
	// Null, not a Time, so duration callers need a null check.
	return null;
    }

    /**
     * Get the control for the PullDataSource.
     */
    public Object[] getControls() {
	// A zero-length array: no controls exist.
	return new Object[0];
    }

    /**
     * Get the control for the PullDataSource.
     */
    public Object getControl(java.lang.String controlType) {
	// Null for every controlType, meaning no control is supported.
	return null;
    }

    /**
     * Inner class, so each instance holds a reference to its enclosing URLDataSource.
     */
    class URLSourceStream extends InputSourceStream {
	protected URLConnection conn;

	public URLSourceStream(URLDataSource ds, URLConnection conn, 
			       ContentDescriptor cd) throws IOException {
	    // Both arguments to the superclass are null; the constructor arguments are dropped.
	    super(null, null);
	}

	/**
	 * Returns the content length
	 */
	public long getContentLength() {
	    // Reports zero for every connection, whatever length the server would send.
	    return 0;
	}
    }
}
