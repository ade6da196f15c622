package org.dvb.io.ixc;

import com.syrafen.javax.microedition.xlet.ixc.StubException;
import com.syrafen.xlet.ixc.IxcRegistryImpl;

import java.rmi.AccessException;
import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.tv.xlet.XletContext;

/**
 * Static front end over IxcRegistryImpl; every call resolves the registry for the given
 * XletContext, so bindings are scoped per context.
 */
public class IxcRegistry {

    /**
     * Class-specific flag to enable additional debugging output.
     */
    private static final boolean DEBUG = false;


    
    /**
     * Looks up the remote object bound to the specified
     * pathname.
     *<p>
     * The convention for path names is to prepend the string
     * with a slash ('/') followed by the orgid followed by
     * another slash followed by the appid followed by yet
     * another slash. The rest of the string is the name within
     * the organization/application namespace given to this
     * object by the user. The orgid and appid are hexadecimal.
     *
     * @param name the pathname of the remote object to look up
     * @return a reference for the remote object
     * @throws java.rmi.NotBoundException if the binding is not found
     */
    public static Remote lookup(XletContext xc, String name)
    throws NotBoundException, RemoteException {

	if (name == null) {
	     throw new NullPointerException("Path must be non-null.");
	}

	/*
	 * The user may dink with this string directly. So, we
         * do some minimal parsing of the orgid and appid.
	 */

	int firstSlash = name.indexOf('/');
	// If the name has no slash, firstSlash is -1 and the search starts at 0; a missing second
	// slash makes substring below throw StringIndexOutOfBoundsException rather than
	// IllegalArgumentException.
	int secondSlash = name.indexOf('/', firstSlash+1);

	String spOrgID = name.substring(firstSlash+1, secondSlash);

	int orgID;
	try {
	    // Parsed as long then narrowed, so an 8-digit hex orgid above 7fffffff such as "80000001"
	    // still parses; Integer.parseInt would reject it.
	    orgID = (int) Long.parseLong(spOrgID, 16);
	} catch (IllegalArgumentException e) {
	    // NumberFormatException is a subclass of IllegalArgumentException, so bad hex digits and
	    // an empty orgid both land here.
	    throw new IllegalArgumentException("Path orgid is invalid.");
	}

	// not much we can do with orgID from here...

	int thirdSlash = name.indexOf('/', secondSlash+1);
	// A name without a third slash makes thirdSlash -1, and substring then throws, so "/1/2" is
	// rejected while "/1/2/x" is accepted.
	String spAppID = name.substring(secondSlash+1, thirdSlash);

	int appID;
	try {
	    // Unlike the orgid, the appid must fit a signed int, so "ffffffff" fails here.
	    appID = Integer.parseInt(spAppID, 16);
	} catch (IllegalArgumentException e) {
	    throw new IllegalArgumentException("Path appid is invalid.");
	}

	// not much we can do with appID from here...

	// found syntactically valid string...see if it is bound
	return IxcRegistryImpl.getIxcRegistryImpl(xc).lookup(name);
    }





    /**
     * Inserts the specified remote reference into the Registry
     * using the specified name (leaving unspecified things to
     * be derived from the environment).
     *
     * @param name the name for the remote object to associate with
     *        the specified <code>obj</code>
     * @param obj the remote object to associate with the specified
     *        <code>name</code>
     */
    public static void bind(XletContext xc, String name, Remote obj)
    throws AlreadyBoundException {

	// The path is built by string concatenation, so a null name would otherwise bind under the
	// literal text "null".
	if (xc == null || name == null || obj == null) {
	     throw new NullPointerException("Arguments xc, name and obj can't be null.");
	}

	// get the appid and orgid
	Object o = xc.getXletProperty("dvb.app.id");
	// The property value is used as its toString form; a missing property gives a
	// NullPointerException here, not an AlreadyBoundException.
	String appIdStr = o.toString();

	o = xc.getXletProperty("dvb.org.id");
	String orgIdStr = o.toString();
	    
	// get a name we can insert
	String path = "/" + orgIdStr + "/" + appIdStr + "/" + name;

	try {
	    // The bound path is "/" + orgid + "/" + appid + "/" + name, e.g. orgid 1, appid 2, name
	    // "svc" gives "/1/2/svc", the form lookup parses.
	    IxcRegistryImpl.getIxcRegistryImpl(xc).bind(path, obj);
	} catch (StubException e) {
	    // StubException is wrapped unchecked so the declared signature stays limited to
	    // AlreadyBoundException.
	    throw new RuntimeException("Bind caught StubException " + e.getMessage() + ".");
	}
    }




    /**
     * Removes the binding for the specified name in the Registry.
     * In this case, you don't need to specify the slash-delimited
     * orgid etc, just the name you used to do bind as the API
     * expands to do that from the XletContext etc.
     *
     * @param name the name that was inserted into the registry
     *	      for the remote object
     */
    public static void unbind(XletContext xc, String name)
    throws NotBoundException {

	// Must build exactly the same path as bind, or the entry bound under this name will not be
	// found.
	if (xc == null || name == null) {
	     throw new NullPointerException("Arguments xc, name and obj must be non-null.");
	}

	// get the appid and orgid
	Object o = xc.getXletProperty("dvb.app.id");
	String appIdStr = o.toString();

	o = xc.getXletProperty("dvb.org.id");
	String orgIdStr = o.toString();
	    
	// get a name we can insert
	String path = "/" + orgIdStr + "/" + appIdStr + "/" + name;

	try {
	    IxcRegistryImpl.getIxcRegistryImpl(xc).unbind(path);
	} catch (AccessException e) {
	    // AccessException is reported as NotBoundException, so callers cannot tell a refused
	    // unbind from a missing binding.
	    throw new NotBoundException("Unbind caught AccessException " + e.getMessage() + ".");
	}
    }




    /**
     * Immediate binds the specified remote reference into
     * the Registry using the specified name.
     *
     * @param name the name to use for the remote object; the
     *             fully qualified pathame is derived from the
     *             application's context
     * @param obj the remote object to associate with this name
     */
    public static void rebind(XletContext xc, String name, Remote obj) {

	if (xc == null || name == null || obj == null) {
	     throw new NullPointerException("Arguments xc, name and obj must be non-null");
	}

	// get the appid and orgid
	Object o = xc.getXletProperty("dvb.app.id");
	String appIdStr = o.toString();

	o = xc.getXletProperty("dvb.org.id");
	String orgIdStr = o.toString();
	    
	// get a name we can insert
	String path = "/" + orgIdStr + "/" + appIdStr + "/" + name;

	try {
	    // Unlike bind, this replaces any existing binding, so no AlreadyBoundException is
	    // possible.
	    IxcRegistryImpl.getIxcRegistryImpl(xc).rebind(path, obj);
	} catch (StubException e) {
	    throw new RuntimeException("Rebind caught StubException " + e.getMessage() + ".");
	} catch (AccessException e) {
	    throw new RuntimeException("Rebind caught AccessException " + e.getMessage() + ".");
	}
    }


    /**
     * Lists the names bound to remote references for the
     * specified xlet context.
     *
     * @return a list of the names bound in the specified context
     */
    public static String[] list(XletContext xc) {
        // No null check here; whatever getIxcRegistryImpl does with a null context applies.
        IxcRegistryImpl ixc = IxcRegistryImpl.getIxcRegistryImpl(xc);
        return ixc.list();
    }


    /**
     * Removes all bindings of the registry for the specified xlet context.
     */
    public static void unbindAll(XletContext xc) {

        IxcRegistryImpl ixc = IxcRegistryImpl.getIxcRegistryImpl(xc);
        ixc.unbindAll();
    }

}
