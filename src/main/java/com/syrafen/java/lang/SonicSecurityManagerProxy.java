/*
 * Routes each permission check by the current thread's context class loader: when it is an
 * XletClassLoader with its own security manager, that manager decides; otherwise the default
 * SecurityManager check runs. While native checkForShutdown reports true, every FilePermission is
 * refused before any routing.
 */
package com.syrafen.java.lang;

import java.io.FilePermission;
import java.security.Permission;

public class SonicSecurityManagerProxy extends SecurityManager
{
	private static final boolean DEBUG = false;

	private native boolean checkForShutdown ();

	public void checkPermission (Permission perm)
	{
		if (checkForShutdown ())
		{
			if (perm instanceof FilePermission)
			{
				throw new SecurityException ();
			}
		}

		Thread thread = Thread.currentThread();
		ClassLoader loader = thread.getContextClassLoader();

		if (loader == null || !(loader instanceof XletClassLoader))
		{
			// No Xlet class loader, so call default implementation
			super.checkPermission (perm);
		}
		else
		{
			XletClassLoader xcl = (XletClassLoader)loader;
			SecurityManager sm = xcl.getSecurityManager ();
			if (null == sm)
			{
				super.checkPermission (perm);
			}
			else
			{
				// use class loader specific security manager
				sm.checkPermission (perm);
			}
		}
	}
}
