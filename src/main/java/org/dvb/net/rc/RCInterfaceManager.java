/*
 * Implements ResourceServer, but getInstance and every interface lookup return null, and adding or
 * removing a status listener does nothing. Callers of getInstance therefore receive null rather
 * than a manager.
 */
package org.dvb.net.rc;

import java.net.InetAddress;
import java.net.Socket;
import java.net.URLConnection;

import org.davic.resources.ResourceServer;
import org.davic.resources.ResourceStatusListener;

public class RCInterfaceManager implements ResourceServer {
    public static RCInterfaceManager getInstance() {
        return null;
    }
    
    /**
     * Returns null, not an empty array, so callers must check for null before iterating.
     */
    public RCInterface[] getInterfaces() {
        return null;
    }

    public RCInterface getInterface(InetAddress addr) {
        return null;
    }

    public RCInterface getInterface(Socket socket) {
        return null;
    }

    public RCInterface getInterface(URLConnection urlConnection) {
        return null;
    }

    public void addResourceStatusEventListener(ResourceStatusListener listener) {

    }

    public void removeResourceStatusEventListener(ResourceStatusListener listener) {

    }
}
