/*
 * Receives the asynchronous loading events of DSMCC objects.
 */
package org.dvb.dsmcc;

public interface AsynchronousLoadingEventListener extends java.util.EventListener
{
	public void receiveEvent (AsynchronousLoadingEvent e);
}
