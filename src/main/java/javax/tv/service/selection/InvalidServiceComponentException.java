package javax.tv.service.selection;

import javax.tv.locator.Locator;

/**
 * Thrown when a service component cannot be presented.
 */
public class InvalidServiceComponentException extends Exception {

	private Locator component;

	public InvalidServiceComponentException(Locator component) {
		this.component = component;
	}

	public InvalidServiceComponentException(Locator component, String reason) {
		super(reason);
		this.component = component;
	}

	public Locator getInvalidServiceComponent() {
		return component;
	}
}
