/*
 * A MediaException subtype that is also the parent of NoProcessorException.
 */
package javax.media;

public class NoPlayerException extends MediaException {

	public NoPlayerException() {
		super();
	}

	public NoPlayerException(String reason) {
		super(reason);
	}
}
