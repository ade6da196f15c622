/*
 * Receives the resource status events that a ResourceServer sends.
 */
package org.davic.resources;

public interface ResourceStatusListener extends java.util.EventListener
{
	public void statusChanged (ResourceStatusEvent event);
}
