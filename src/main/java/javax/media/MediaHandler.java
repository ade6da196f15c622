/*
 * Binds a DataSource, and can fail with IOException or IncompatibleSourceException.
 */
package javax.media;

import java.io.IOException;

import javax.media.protocol.DataSource;

public interface MediaHandler {

	public void setSource(DataSource source) throws IOException, IncompatibleSourceException;
}
