/*
 * An environment that presents a service. It is selected by a Service or by component locators,
 * and exposes its current Service, its content handlers and its listeners. The selection, stop,
 * destroy and handler methods declare SecurityException.
 */
package javax.tv.service.selection;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;

/**
 * An environment in which services are presented.
 */
public interface ServiceContext {

	public void select(Service selection) throws SecurityException;

	/**
	 * Selects by component locators rather than by a whole Service, and can also reject a bad
	 * locator or component.
	 */
	public void select(Locator[] components)
			throws InvalidLocatorException, InvalidServiceComponentException, SecurityException;

	public void stop() throws SecurityException;

	public void destroy() throws SecurityException;

	public ServiceContentHandler[] getServiceContentHandlers() throws SecurityException;

	public Service getService();

	public void addListener(ServiceContextListener listener);

	public void removeListener(ServiceContextListener listener);
}
