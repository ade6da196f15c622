/*
 * A base stream contract; InputSourceStream always returns LENGTH_UNKNOWN, -1, for content length.
 */
package javax.media.protocol;

public interface SourceStream extends Controls {

	public static final long LENGTH_UNKNOWN = -1L;

	public ContentDescriptor getContentDescriptor();

	public long getContentLength();

	public boolean endOfStream();
}
