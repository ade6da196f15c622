/*
 * Gives a KeyboardFocusManager a proxy peer when its peer field is empty. setDummyPeer finds the
 * field by reflection, builds a dynamic proxy for KeyboardFocusManagerPeer whose every method
 * returns null, and stores it in that field. Any exception along the way is reported on standard
 * output and swallowed.
 */
package java.awt;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wrapper for KeyboardFocusManager class
 */
public class SonicKeyboardFocusManagerPeerWrapper {
    // KeyboardFocusManager.class should always be found
    static Class keyboardFocusManagerClass;

    public static void setDummyPeer(KeyboardFocusManager mgr) {
        try {
            // The KeyboardFocusManager class is looked up once and cached in the static field, and
            // later calls reuse it.
            Field peerField = (keyboardFocusManagerClass == null ? 
        	keyboardFocusManagerClass = classForName("java.awt.KeyboardFocusManager") : 
        	keyboardFocusManagerClass).getDeclaredField("peer");
            // An existing peer is left in place; only a null field is filled.
            if (peerField != null && peerField.get(mgr) == null) {
                Class peerClass = ClassLoader.getSystemClassLoader().loadClass("java.awt.peer.KeyboardFocusManagerPeer");
                if (peerClass != null) {
                    InvocationHandler handler = new SonicKeyboardFocusManagerPeerProxy();
                    Object newPeer = Proxy.newProxyInstance(peerClass.getClassLoader(), 
                	new Class[]{peerClass}, handler);
                    if (newPeer != null) 
                	peerField.set(mgr, newPeer);
                }
            }
        }
        catch (Exception e) {
            // Reached when the field or the peer interface is absent. A NoClassDefFoundError from
            // classForName is an Error, not an Exception, so it passes through this handler.
            System.out.println("SonicKeyboardFocusManagerPeerWrapper info: Peer not found (expected on J2ME).");
        }
    }

    static Class classForName(String clsName) {
        try {
            return Class.forName(clsName);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    private static class SonicKeyboardFocusManagerPeerProxy implements InvocationHandler {
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
	    // Answers every call made on the proxy peer with null.
	    return null;
	}
    }
}
