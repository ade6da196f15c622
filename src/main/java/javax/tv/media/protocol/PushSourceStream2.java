package javax.tv.media.protocol;

import java.io.IOException;

import javax.media.protocol.PushSourceStream;

/**
 * <code>PushSourceStream</code> with a readStream
 * method that throws a <code>DataLostException</code> when data is lost
 * during data delivery.
 *
 */

public interface PushSourceStream2 extends PushSourceStream {
    /**
     * Read up to <code>length</code> bytes of data from the input stream into
     * an array of bytes.  An attempt is made to read as many as
     * <code>length</code> bytes, but a smaller number may be read.
     * The number of bytes actually read is returned as an integer.  This
     * method is blocking.
     *
     * @param buffer the buffer into which the data is read.
     * @param offset the start offset of the data.
     * @param length the maximum number of bytes to read.
     * @exception DataLostException if data is lost during data delivery.
     */
    int readStream(byte[] buffer, int offset, int length)
        throws IOException, DataLostException;
}
