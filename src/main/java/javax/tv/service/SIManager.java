/*
 * The abstract entry point to service information. createInstance builds a new SIManagerImpl on
 * every call, so each caller gets a distinct object. Synchronous lookups return results directly.
 * Retrievals are asynchronous: they report to an SIRequestor and return an SIRequest handle.
 */
package javax.tv.service;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.navigation.ServiceFilter;
import javax.tv.service.navigation.ServiceList;
import javax.tv.service.transport.Transport;

import com.syrafen.bluray.service.SIManagerImpl;

/**
 * The entry point to the service information database.
 */
public abstract class SIManager {

	/**
	 * Protected, so only subclasses such as SIManagerImpl can be constructed.
	 */
	protected SIManager() {
	}

	public static SIManager createInstance() {
		return new SIManagerImpl();
	}

	public abstract void setPreferredLanguage(String language);

	public abstract String getPreferredLanguage();

	public abstract void registerInterest(Locator locator, boolean active)
			throws InvalidLocatorException, SecurityException;

	public abstract String[] getSupportedDimensions();

	public abstract RatingDimension getRatingDimension(String name) throws SIException;

	public abstract Transport[] getTransports();

	/**
	 * Results or failures reach the requestor later; the returned SIRequest offers cancel.
	 */
	public abstract SIRequest retrieveSIElement(Locator locator, SIRequestor requestor)
			throws InvalidLocatorException, SecurityException;

	public abstract Service getService(Locator locator)
			throws InvalidLocatorException, SecurityException;

	public abstract SIRequest retrieveServiceDetails(Locator locator, SIRequestor requestor)
			throws InvalidLocatorException, SecurityException;

	public abstract SIRequest retrieveProgramEvent(Locator locator, SIRequestor requestor)
			throws InvalidLocatorException, SecurityException;

	public abstract ServiceList filterServices(ServiceFilter filter);
}
