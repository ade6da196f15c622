/*
 * Extends NoPlayerException, so a catch of NoPlayerException also takes it.
 */
package javax.media;

public class NoProcessorException extends NoPlayerException {

	public NoProcessorException() {
		super();
	}

	public NoProcessorException(String reason) {
		super(reason);
	}
}
