package javax.tv.service.selection;

/**
 * Thrown when a service context cannot be had.
 */
public class ServiceContextException extends Exception {

	/**
	 * Carries no message. Use the other constructor when a reason helps the caller.
	 */
	public ServiceContextException() {
	}

	public ServiceContextException(String reason) {
		super(reason);
	}
}
