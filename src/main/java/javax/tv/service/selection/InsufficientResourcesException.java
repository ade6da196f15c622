package javax.tv.service.selection;

/**
 * Thrown when there are not enough resources for an operation.
 */
public class InsufficientResourcesException extends Exception {

	/**
	 * Leaves the message null.
	 */
	public InsufficientResourcesException() {
	}

	public InsufficientResourcesException(String reason) {
		super(reason);
	}
}
