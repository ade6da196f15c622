/*
 * A MediaException subtype; the optional reason becomes the exception message.
 */
package javax.media;

public class IncompatibleTimeBaseException extends MediaException {

	public IncompatibleTimeBaseException() {
		super();
	}

	public IncompatibleTimeBaseException(String reason) {
		super(reason);
	}
}
