/*
 * Wraps an InputStream as a pull stream of unknown length that has no controls. read passes
 * straight through to the stream and sets a flag once it returns -1. From then on endOfStream is
 * true and willReadBlock reports false without asking the stream.
 */
package javax.media.protocol;

import java.io.IOException;
import java.io.InputStream;

/**
 * A pull stream over an InputStream of unknown length.
 */
public class InputSourceStream implements PullSourceStream {

	protected InputStream stream;
	protected boolean eosReached = false;
	ContentDescriptor contentType;

	public InputSourceStream(InputStream s, ContentDescriptor type) {
		stream = s;
		contentType = type;
	}

	public ContentDescriptor getContentDescriptor() {
		return contentType;
	}

	public long getContentLength() {
		return LENGTH_UNKNOWN;
	}

	public boolean willReadBlock() {
		if (eosReached)
			return false;
		try {
			// Blocking is predicted from available(): zero bytes ready counts as blocking, and an
			// IOException from available() also yields true.
			return stream.available() == 0;
		} catch (IOException e) {
			return true;
		}
	}

	public int read(byte[] buffer, int offset, int length) throws IOException {
		int n = stream.read(buffer, offset, length);
		// The flag is never cleared, so end of stream stays reported even if later reads return
		// data.
		if (n == -1)
			eosReached = true;
		return n;
	}

	public boolean endOfStream() {
		return eosReached;
	}

	public void close() throws IOException {
		stream.close();
	}

	public Object[] getControls() {
		return new Object[0];
	}

	public Object getControl(String controlName) {
		return null;
	}
}
