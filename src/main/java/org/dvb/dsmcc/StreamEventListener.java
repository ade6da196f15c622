/*
 * Receives the stream events that a DSMCCStreamEvent sends.
 */
package org.dvb.dsmcc;

public interface StreamEventListener extends java.util.EventListener
{
	public void receiveStreamEvent (StreamEvent e);
}
