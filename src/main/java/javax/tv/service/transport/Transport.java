/*
 * Describes a delivery mechanism: it reports its delivery system type and adds or removes
 * listeners for service details changes.
 */
package javax.tv.service.transport;

import javax.tv.service.navigation.DeliverySystemType;

/**
 * A delivery mechanism of services.
 */
public interface Transport {

	public void addServiceDetailsChangeListener(ServiceDetailsChangeListener listener);

	public void removeServiceDetailsChangeListener(ServiceDetailsChangeListener listener);

	public DeliverySystemType getDeliverySystemType();
}
