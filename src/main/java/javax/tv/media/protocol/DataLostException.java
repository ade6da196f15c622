package javax.tv.media.protocol;

import java.io.IOException;

/**
 * A DataLostException is thrown by a PushSourceStream to indicate
 * that some media data has been lost.
 */
public class DataLostException extends IOException {
    /**
     * Constructs a DataLostException with null as its error detail message.
     */
    public DataLostException() {
    }

    /**
     * Constructs a DataLostException with the specified String as its error
     * detail message.
     *
     * @param s the detailed error message.
     */
    public DataLostException(String s) {
        // Passes the message to IOException, so catch blocks for IOException also receive this
        // exception.
        super(s);
    }
}
