package org.dvb.event;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

public class RepositoryDescriptor implements ResourceProxy
{
	private String mName;
	// The client of the exclusive reservation last made with this repository.
	ResourceClient mClient;

	/**
	 * Package-private, so only classes in this package, such as UserEventRepository, can create
	 * one.
	 */
	RepositoryDescriptor(String name)
	{
		mName = name;
	}

	public String getName()
	{
		return mName;
	}

	public ResourceClient getClient()
	{
		return mClient;
	}
}
