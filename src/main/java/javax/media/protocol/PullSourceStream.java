/*
 * A stream read on demand; willReadBlock lets a caller check before reading.
 */
package javax.media.protocol;

import java.io.IOException;

public interface PullSourceStream extends SourceStream {

	public boolean willReadBlock();

	public int read(byte[] buffer, int offset, int length) throws IOException;
}
