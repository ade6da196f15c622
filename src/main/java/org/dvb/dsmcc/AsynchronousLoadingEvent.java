/*
 * The base event of asynchronous loading; its source is the DSMCCObject.
 */
package org.dvb.dsmcc;

public class AsynchronousLoadingEvent extends java.util.EventObject
{
	public AsynchronousLoadingEvent (DSMCCObject o)
	{
		super (o);
	}
}
