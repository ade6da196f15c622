package javax.tv.net;

import java.io.IOException;
import java.net.InetAddress;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;

/**
 * Provides a mapping from a locator to a local interface (specified by 
 * IP address). It can be used to discover which local interface is
 * used in order to access a particular resource.
 *
 */
public class InterfaceMap {

    /**
     * Private constructor; this class only has static methods.
     */
    private InterfaceMap() {
    }

    /**
     * <p>Returns the local address corresponding to a broadcast network
     * locator.</p>
     * <p>
     * Reception of broadcast IP is not supported, so this always throws
     * an InvalidLocatorException.</p> 
     *
     * @param locator A Locator.
     * @return A local address.
     * @exception InvalidLocatorException If this locator cannot be mapped.
     * @exception IOException If there is a problem accessing network 
     * information to determine which interface is mapped to the locator.
     */
    public static InetAddress getLocalAddress(Locator locator)
        throws InvalidLocatorException, IOException {
	// Thrown for every locator, including null; the IOException path is never taken.
	throw new InvalidLocatorException(locator,"Reception of broadcast IP not supported");
    }
}
