/*
 * A checked MediaException subtype; both constructors pass straight to MediaException.
 */
package javax.media;

public class CannotRealizeException extends MediaException {

	public CannotRealizeException() {
		super();
	}

	public CannotRealizeException(String reason) {
		super(reason);
	}
}
