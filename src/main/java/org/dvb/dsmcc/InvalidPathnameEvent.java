/*
 * The loading event sent for a DSMCCObject whose path name is not valid.
 */
package org.dvb.dsmcc;

public class InvalidPathnameEvent extends AsynchronousLoadingEvent
{
	public InvalidPathnameEvent (DSMCCObject o)
	{
		super (o);
	}
}
