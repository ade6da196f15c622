package javax.tv.service;

import javax.tv.locator.Locator;

/**
 * A collection of content that can be presented as a whole.
 */
public interface Service {

	/**
	 * Asynchronous: the details arrive through requestor.
	 */
	public SIRequest retrieveDetails(SIRequestor requestor);

	public String getName();

	public boolean hasMultipleInstances();

	public ServiceType getServiceType();

	public Locator getLocator();
}
