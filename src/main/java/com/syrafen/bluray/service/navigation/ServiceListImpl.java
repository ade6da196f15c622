package com.syrafen.bluray.service.navigation;

import com.syrafen.bluray.ti.TitleImpl;

import java.util.Vector;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;
import javax.tv.service.ServiceType;
import javax.tv.service.navigation.ServiceFilter;
import javax.tv.service.navigation.ServiceIterator;
import javax.tv.service.navigation.ServiceList;
import javax.tv.service.navigation.ServiceTypeFilter;
import javax.tv.service.navigation.SortNotAvailableException;

/**
 * A list of TitleImpl services; filterServices casts every element to TitleImpl, so only titles
 * may be stored here.
 */
public class ServiceListImpl implements ServiceList{

	Vector list = new Vector();
	
	
	public ServiceListImpl() {
		// The default constructor probes the native layer and fills the list.
		this(true);
	}

	/**
	 * Passing false gives an empty list, used when building filtered results.
	 */
	public ServiceListImpl(boolean create) {
		if (create) {
			// Title 0xFFFF is probed first, so when present it sits at index 0, ahead of the
			// numbered titles.
			TitleImpl title = new TitleImpl(0xFFFF);
			ServiceType t = title.getServiceType();
			if (t != null) {
				list.add(title);
			}
			
			int i;
			// Titles 0 to 999 inclusive are probed; a title is kept only when its type maps to a
			// known TitleType.
			for (i = 0; i <= 999; i++) {
				title = new TitleImpl(i);
				t = title.getServiceType();
				if (t != null) {
					list.add(title);
				}
			}
		}
	}
	
	private void add(Service service) {
		list.add(service);
	}
	/**
	 * Sort the services in this list using the best natural ordering available
	 * and for which the service names are known. If no natural ordering is
	 * available then the resulting ServiceList will be in the same order as
	 * the underlying list on this. This method does not alter the current
	 * list in any way, it simply returns the sorted services.
	 *
	 * @return A new ServiceList containing the same services organized in a
	 * best-guess natural ordering based on the underlying delivery system.
	 **/
	public ServiceList sortByName() {
		return null;
	}

	/**
	 * Sort the services numerically in this list. This method does not alter
	 * the current list in any way, it simply returns the sorted services.
	 *
	 * @return A new ServiceList containing the same services organized in a
	 * best-guess numeric ordering based on the underlying delivery system.
	 *
	 * @throws SortNotAvailableException if sorting by number is not available.
	 **/
	public ServiceList sortByNumber() throws SortNotAvailableException {
		return null;
	}

	/**
	 * Find the Service corresponding to the provided Locator. The Locator will
	 * be used to locate the service using the protocol.
	 *
	 * @param serviceLocator The Locator to lookup in the Service Registry.
	 * @return The Service object registered for this locator, or null if the
	 * Service is not maintained by the ServiceServer or the Locator is not
	 * valid.
	 *
	 * @throws InvalidLocatorException if the locator does not represent a
	 * service.
	 * @see Service
	 **/
	public Service findService(Locator serviceLocator) throws InvalidLocatorException {
		return null;
	}

	/**
	 * Create and return a filtered list based on the filter attributes
	 * specified by the ServiceContentHandler and the delivery system.
	 *
	 * @param filter The ServiceFilter to apply to this ServiceList.
	 * @return The  filtered ServiceList.
	 *
	 * @see ServiceTypeFilter
	 **/
	public ServiceList filterServices(ServiceFilter filter) {
		// A filter that is not a ServiceTypeFilter yields an empty list, not a copy of this one.
		ServiceList list = new ServiceListImpl(false);
		if (filter instanceof ServiceTypeFilter) {
		  ServiceTypeFilter serviceTypeFilter = (ServiceTypeFilter) filter;
		  ServiceType filterType = serviceTypeFilter.getFilterValue();
		  
		  int i;
		  for (i = 0; i < this.list.size(); i++) {
			TitleImpl t = (TitleImpl) this.list.get(i);
			ServiceType t_type = t.getServiceType();
			// Identity comparison is enough only while the filter value is one of the TitleType
			// constants TitleImpl returns.
			if (t_type == filterType) {
				((ServiceListImpl) list).add(t);
			}
		  }
		} 
		
		return list;
	}

	/**
	 * Creates and returns a new iterator over the Services in this
	 * ServiceList. The underlying ServiceList will be the same as this, but the
	 * position of the iterator on the list will be re-initialized.
	 *
	 * @return A ServiceIterator positioned at the first service.
	 *
	 * @see ServiceIterator
	 **/	
	public ServiceIterator createServiceIterator() {
		return null;
	}

	/**
	 * Returns true if this contains the specified service. More formally,
	 * returns true if and only if this contains at least one element e such
	 * that (o==null ? e==null : o.equals(e)).
	 *
	 * @param service element whose presence in this list is to be tested.
	 * @return true if this list contains the specified element.
	 * @throws ClassCastException if the type of the specified element is
	 * incompatible with this list (optional).
  	 * @throws NullPointerException if the specified element is null and this
 	 * list does not support null elements (optional).
	 **/
	public boolean contains(Service service) {
		return list.contains(service);
	}

	/**
	 * Returns the index in this list of the first occurrence of the specified
	 * element, or -1 if this list does not contain this element. More
	 * formally, returns the lowest index i such that (o==null ?
	 * get(i)==null : o.equals(get(i))), or -1 if there is no such index.
	 *
	 * @param service object to search for.
	 * @return the index in this list of the first occurrence of the specified
	 * element, or -1 if this list does not contain this element.
	 * @throws ClassCastException if the type of the specified element is
	 * incompatible with this list (optional).
 	 * @throws NullPointerException if the specified element is null and this
	 * list does not support null elements (optional).
	 */
	public int indexOf(Service service) {
		return list.indexOf(service);
	}

	/**
	 * Returns the number of elements in this list.
	 *
	 * @return  the number of elements in this list.
	 */
	public int size() {
		return list.size();
	}
	
	/**
	 * Returns the service at the given position in this list.
	 */
	public Service getService(int i) {
		// An index outside 0 to size()-1 throws from Vector.get.
		return (Service)list.get(i);
	}
}
