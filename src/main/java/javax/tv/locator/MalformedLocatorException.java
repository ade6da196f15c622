package javax.tv.locator;

/**
 * Thrown when a string cannot be parsed into a Locator.
 */
public class MalformedLocatorException extends Exception {

	/**
	 * Leaves the message null.
	 */
	public MalformedLocatorException() {
	}

	public MalformedLocatorException(String reason) {
		super(reason);
	}
}
