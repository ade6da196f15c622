/*
 * A RemoteException that carries a message; IxcRegistryImpl's bind and rebind declare it.
 */
package com.syrafen.javax.microedition.xlet.ixc;

import java.rmi.RemoteException;

public class StubException extends RemoteException
{
	public StubException(String s)
	{
		super(s);
	}
}
