/*
 * Stands for a resource and returns the client that holds it.
 */
package org.davic.resources;

public interface ResourceProxy
{
	public ResourceClient getClient ();
}
