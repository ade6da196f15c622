package javax.tv.service;

import javax.tv.locator.Locator;

/**
 * The base interface of the elements of service information.
 */
public interface SIElement extends SIRetrievable {

	/**
	 * Extends SIRetrievable, so every element also has getUpdateTime.
	 */
	public Locator getLocator();

	public ServiceInformationType getServiceInformationType();
}
