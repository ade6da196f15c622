package javax.tv.service.navigation;

import javax.tv.service.Service;

/**
 * Decides which services pass into a filtered ServiceList.
 */
public abstract class ServiceFilter {

	protected ServiceFilter() {
	}

	/**
	 * Return true to keep service in the filtered list.
	 */
	public abstract boolean accept(Service service);
}
