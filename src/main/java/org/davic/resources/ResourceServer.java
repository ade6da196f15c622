/*
 * Lets listeners register for status changes of its resources.
 */
package org.davic.resources;

public interface ResourceServer
{
	public void addResourceStatusEventListener (ResourceStatusListener listener);

	public void removeResourceStatusEventListener (ResourceStatusListener listener);
}
