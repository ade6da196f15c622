package com.syrafen.xlet.ixc;

import com.syrafen.javax.microedition.xlet.ixc.StubException;

import java.rmi.AccessException;
import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.tv.xlet.XletContext;

/**
 * The IXC registry seen from one xlet context. All contexts share one store of path -> bound
 * object, and every binding remembers the context that made it.
 */
public class IxcRegistryImpl
{
	private static class Binding
	{
		Remote obj;
		XletContext owner;

		Binding(Remote obj, XletContext owner)
		{
			this.obj = obj;
			this.owner = owner;
		}
	}

	/**
	 * Static, so the views of every context share one store. Insertion order is kept, so list
	 * returns paths in the order they were first bound. Every access synchronizes on this map.
	 */
	private static final Map mBindings = new LinkedHashMap();

	private XletContext mContext;

	private IxcRegistryImpl(XletContext xc)
	{
		mContext = xc;
	}

	public static IxcRegistryImpl getIxcRegistryImpl(XletContext xc)
	{
		// Each call makes a new view. Views made with the same context object share ownership,
		// because unbindAll compares contexts by identity.
		return new IxcRegistryImpl(xc);
	}

	public Remote lookup(String path) throws NotBoundException, RemoteException
	{
		synchronized (mBindings)
		{
			Binding b = (Binding)mBindings.get(path);
			if (b == null)
			{
				throw new NotBoundException(path);
			}
			return b.obj;
		}
	}

	public void bind(String path, Remote obj) throws AlreadyBoundException, StubException
	{
		synchronized (mBindings)
		{
			if (mBindings.containsKey(path))
			{
				throw new AlreadyBoundException(path);
			}
			// The binding records this view's context, so unbindAll run through that context
			// removes it.
			mBindings.put(path, new Binding(obj, mContext));
		}
	}

	public void unbind(String path) throws NotBoundException, AccessException
	{
		synchronized (mBindings)
		{
			// The path is removed whichever context bound it.
			if (mBindings.remove(path) == null)
			{
				throw new NotBoundException(path);
			}
		}
	}

	public void rebind(String path, Remote obj) throws StubException, AccessException
	{
		synchronized (mBindings)
		{
			// Replaces any binding and its owner without an error. An existing path keeps its
			// place in the list order.
			mBindings.put(path, new Binding(obj, mContext));
		}
	}

	/**
	 * The paths of every binding, since lookup reaches the bindings of all contexts.
	 */
	public String[] list()
	{
		synchronized (mBindings)
		{
			return (String[])mBindings.keySet().toArray(new String[0]);
		}
	}

	/**
	 * Removes the bindings this context made.
	 */
	public void unbindAll()
	{
		synchronized (mBindings)
		{
			// Removes through the iterator, because removing from the map inside this loop would
			// throw ConcurrentModificationException.
			for (Iterator i = mBindings.values().iterator(); i.hasNext();)
			{
				// Compared by identity, so only bindings made through this same context object are
				// removed.
				if (((Binding)i.next()).owner == mContext)
				{
					i.remove();
				}
			}
		}
	}
}
