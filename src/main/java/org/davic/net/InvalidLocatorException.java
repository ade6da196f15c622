package org.davic.net;

/**
 * Thrown when a locator is not valid.
 */
public class InvalidLocatorException extends Exception {

	public InvalidLocatorException() {
	}

	/**
	 * The message becomes the exception message.
	 */
	public InvalidLocatorException(String message) {
		super(message);
	}
}
