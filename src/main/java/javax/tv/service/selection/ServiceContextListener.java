package javax.tv.service.selection;

import java.util.EventListener;

/**
 * Receives the events of a service context.
 */
public interface ServiceContextListener extends EventListener {

	/**
	 * Called with each event the context sends. getServiceContext on the event gives the sender.
	 */
	public void receiveServiceContextEvent(ServiceContextEvent e);
}
