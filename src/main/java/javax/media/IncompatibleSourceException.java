/*
 * A MediaException subtype, with or without a reason message.
 */
package javax.media;

public class IncompatibleSourceException extends MediaException {

	public IncompatibleSourceException() {
		super();
	}

	public IncompatibleSourceException(String reason) {
		super(reason);
	}
}
