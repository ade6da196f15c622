package com.syrafen.bluray.service.navigation;

import com.syrafen.bluray.ti.TitleImpl;

import java.util.Date;
import java.util.Vector;

import javax.tv.locator.Locator;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.Service;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.ServiceType;
import javax.tv.service.guide.ProgramSchedule;
import javax.tv.service.navigation.DeliverySystemType;
import javax.tv.service.navigation.ServiceComponentChangeListener;
import javax.tv.service.navigation.ServiceDetails;

import org.bluray.net.BDLocator;
import org.bluray.ti.TitleInformationType;
import org.davic.net.InvalidLocatorException;

/**
 * Details for one title, keyed only by its title number; every Service returned is a fresh
 * TitleImpl built from that number.
 */
public class ServiceDetailsImpl implements ServiceDetails {

	private Vector mServiceComponentChangeListeners = new Vector();
	private int titleNumber;
	
	public ServiceDetailsImpl(int title_number) {
		titleNumber = title_number;
	}
	
	public Locator getLocator() {
		BDLocator locator = null;

		try {
			locator = new BDLocator("bd://"+Integer.toString(titleNumber, 16).toUpperCase());
		} catch (InvalidLocatorException e) {
			e.printStackTrace();
		}
		return locator;
	}

	public Date getUpdateTime() {
		return null;
	}

	/**
	 * Gets the Conditional Access System IDs corresponding to the
	 * service or service component.  This is a list of the
	 * CA_systems_IDs for the entitlement messages and entitlement management
	 * messages scoped by this service or service component. 
	 *
	 * @return List of Conditional Access System IDs associated with this.
	 **/
	public int[] getCASystemIDs() {
		return null;
	}
	
	/**
	 * Returns true if the service is free of charge.
	 *
	 * @return True if the service is free of charge, false otherwise
	 **/
	public boolean isFree() {
		return true;
	}		
	
	/**
	 * Gets the type of service information.  The ServiceInformationType is
	 * used in retrieving information pertinent to the service or service
	 * component delivered over the broadcast transport stream.
	 *
	 * @return The type of service information
	 **/
	public ServiceInformationType getServiceInformationType() {
		return TitleInformationType.BD_ROM;
	}		
	
	/**
	 * Retrieves the service description. This includes the ServiceName 
	 * (short name), ServiceProviderName, ServiceGenre, ServiceCategory, and 
	 * ForeignLanguage information fields. Unspecified fields are returned as 
	 * null or 0 in the service description.
	 *
	 * @param requestor Requestor of  the SI data
	 * @return SIRequest Request to control and cancel the request
	 * @return null if request rejected 
	 *
	 * @see javax.tv.service.SIRequestor
	 * @see javax.tv.service.SIRequest
	 **/	
	public SIRequest retrieveServiceDescription(SIRequestor requestor) {
		// The requestor is told of failure synchronously before this returns, so the caller never
		// gets an SIRequest to cancel.
		requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
		return null;
	}
	
	/**
	 * Gets the service type.  One of video, audio, data, or application.  Note that
	 * a service may actually be only one component and not a group. If the service 
	 * type is application then ServiceComponent package below can be used to get 
	 * more information relating to the application.
	 *
	 * @return The type of this service
	 **/
	public ServiceType getServiceType() {
		// The type is read on each call through a new TitleImpl, so it reflects whatever the
		// native layer reports now.
		TitleImpl title = new TitleImpl(titleNumber);
		return title.getServiceType();
	}		
	
	/**
	 * Retrieves the service components that comprise this service.
	 *
	 * @param requestor Requestor of  the SI data
	 * @return SIRequest Request to control and cancel 
	 *		the request
	 * @return null if request rejected 
	 *
	 * @see javax.tv.service.SIRequestor
	 * @see javax.tv.service.SIRequest
	 **/	
	public SIRequest retrieveComponents(SIRequestor requestor) {
		return null;
	}
	
	/**
	 * Retrieves the service program schedule information for this
	 * service.
	 *
	 * @return a ProgramSchedule object containing the service
	 * program schedule information for a service.  
	 **/
	public ProgramSchedule getProgramSchedule() {
		return null;
	}
	
	/**
	 * Gets the full name of this service as it is known to service
	 * providers and network operators.
	 *
	 * @return The full, non-abbreviated name of the service.
	 **/
	public String getLongName() {
		// Title 3 gives "Title 3", the same text TitleImpl.getName produces.
		return new String("Title "+titleNumber);
	}

	public Service getService() {
		// A new object per call; callers comparing services must use equals, which TitleImpl bases
		// on the title number.
		return new TitleImpl(titleNumber);
	}
	
	/** 
	* Adds a listener to changes in the components of this service.
	*
	* @param listener the listener to receive service component change events.
	*/ 
	public void addServiceComponentChangeListener(ServiceComponentChangeListener listener){
		// Duplicate registrations are ignored, so one removal always detaches a listener.
		if(!mServiceComponentChangeListeners.contains(listener)){
			mServiceComponentChangeListeners.add(listener);
		}
	}

	/** 
	* Removes a listener to changes in the components of this service.
	*
	* @param listener the listener to be removed fromreceiving service component change events.
	*/
	public void removeServiceComponentChangeListener(ServiceComponentChangeListener listener){
		if(mServiceComponentChangeListeners.contains(listener)){
			mServiceComponentChangeListeners.remove(listener);
		}
	}
	
	/**
	 * Gets the Delivery System type.  One of Satellite, Cable, Terrestrial,
	 *  IP, Broadband, DVD, Blu-ray Disc, etc. 
	 *
	 * @return Delivery System Type of Underlying transport.
	 **/
	public DeliverySystemType getDeliverySystemType() {
		return org.bluray.ti.DeliverySystemType.BD_ROM;
	}
}
