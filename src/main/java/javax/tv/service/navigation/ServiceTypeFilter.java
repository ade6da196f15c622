/*
 * Accepts a service only when getServiceType() returns the very ServiceType object given at
 * construction. The check uses ==, not equals, so a null filter value matches services whose type
 * is null.
 */
package javax.tv.service.navigation;

import javax.tv.service.Service;
import javax.tv.service.ServiceType;

/**
 * Passes the services of one ServiceType.
 */
public final class ServiceTypeFilter extends ServiceFilter {

	private ServiceType type;

	public ServiceTypeFilter(ServiceType type) {
		this.type = type;
	}

	public ServiceType getFilterValue() {
		return type;
	}

	public boolean accept(Service service) {
		return service.getServiceType() == type;
	}
}
