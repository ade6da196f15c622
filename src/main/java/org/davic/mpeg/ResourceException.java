package org.davic.mpeg;

/**
 * Thrown when a resource for MPEG access is lacking.
 */
public class ResourceException extends Exception {

	public ResourceException() {
	}

	/**
	 * The reason becomes the exception message.
	 */
	public ResourceException(String reason) {
		super(reason);
	}
}
