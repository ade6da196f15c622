/*
 * An SIElement describing a service: its type, long name, delivery system, CA system IDs and free
 * flag, its program schedule and owning Service, and listeners for component changes.
 */
package javax.tv.service.navigation;

import javax.tv.service.SIElement;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.Service;
import javax.tv.service.ServiceType;
import javax.tv.service.guide.ProgramSchedule;

/**
 * The details of a service.
 */
public interface ServiceDetails extends SIElement {

	/**
	 * Asynchronous: the requestor receives the result, and the returned SIRequest can cancel it.
	 */
	public SIRequest retrieveServiceDescription(SIRequestor requestor);

	public ServiceType getServiceType();

	/**
	 * Asynchronous like retrieveServiceDescription; the result reaches the requestor, not the
	 * return value.
	 */
	public SIRequest retrieveComponents(SIRequestor requestor);

	public ProgramSchedule getProgramSchedule();

	public String getLongName();

	public Service getService();

	public void addServiceComponentChangeListener(ServiceComponentChangeListener listener);

	public void removeServiceComponentChangeListener(ServiceComponentChangeListener listener);

	public DeliverySystemType getDeliverySystemType();

	public int[] getCASystemIDs();

	public boolean isFree();
}
