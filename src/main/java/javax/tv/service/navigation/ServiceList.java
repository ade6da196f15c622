/*
 * An ordered collection of services. The sort and filter methods return ServiceLists, and indexOf,
 * size and getService(int) give access by position.
 */
package javax.tv.service.navigation;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;

/**
 * An ordered collection of services.
 */
public interface ServiceList {

	public ServiceList sortByName();

	/**
	 * Unlike sortByName, this declares SortNotAvailableException.
	 */
	public ServiceList sortByNumber() throws SortNotAvailableException;

	public Service findService(Locator locator) throws InvalidLocatorException;

	public ServiceList filterServices(ServiceFilter filter);

	public ServiceIterator createServiceIterator();

	public boolean contains(Service service);

	public int indexOf(Service service);

	public int size();

	public Service getService(int index);
}
