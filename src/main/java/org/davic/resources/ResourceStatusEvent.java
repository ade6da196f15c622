/*
 * The base event for resource status changes; it holds only its source.
 */
package org.davic.resources;

public class ResourceStatusEvent extends java.util.EventObject
{
	public ResourceStatusEvent (Object source)
	{
		super (source);
	}
}
