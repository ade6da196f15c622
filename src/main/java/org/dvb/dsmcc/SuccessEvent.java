/*
 * The loading event sent when a DSMCCObject has finished loading.
 */
package org.dvb.dsmcc;

public class SuccessEvent extends AsynchronousLoadingEvent
{
	public SuccessEvent (DSMCCObject o)
	{
		super (o);
	}
}
