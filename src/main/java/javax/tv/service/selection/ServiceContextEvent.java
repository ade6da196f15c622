package javax.tv.service.selection;

import java.util.EventObject;

/**
 * The base of the events a service context sends.
 */
public class ServiceContextEvent extends EventObject {

	public ServiceContextEvent(ServiceContext source) {
		super(source);
	}

	/**
	 * The cast cannot fail, because the only constructor takes a ServiceContext as the source.
	 */
	public ServiceContext getServiceContext() {
		return (ServiceContext) getSource();
	}
}
