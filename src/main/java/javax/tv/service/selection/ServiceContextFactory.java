/*
 * Hands out the one service context factory, which creates contexts, finds the context of an xlet
 * and lists every context. The first getInstance call builds a ServiceContextFactoryImpl, and
 * later calls return that same object.
 */
package javax.tv.service.selection;

import javax.tv.xlet.XletContext;

import com.syrafen.bluray.service.ServiceContextFactoryImpl;

/**
 * Gives access to the service contexts. There is one factory: it holds the current context.
 */
public abstract class ServiceContextFactory {

	private static ServiceContextFactory theFactory;

	protected ServiceContextFactory() {
	}

	public static synchronized ServiceContextFactory getInstance() {
		// Runs under the class lock, so threads that race on the first call still get one shared
		// factory.
		if (theFactory == null)
			theFactory = new ServiceContextFactoryImpl();
		return theFactory;
	}

	public abstract ServiceContext createServiceContext()
			throws InsufficientResourcesException, SecurityException;

	public abstract ServiceContext getServiceContext(XletContext context)
			throws SecurityException, ServiceContextException;

	public abstract ServiceContext[] getServiceContexts();
}
