package javax.tv.service.selection;

import javax.tv.locator.Locator;

/**
 * Thrown when a service component cannot be presented.
 */
public class InvalidServiceComponentException extends Exception {

	/**
	 * This form leaves the message null.
	 */
	public InvalidServiceComponentException(Locator component) {
	}

	public InvalidServiceComponentException(Locator component, String reason) {
		super(reason);
	}
}
