/*
 * A DSMCCException for a stream event that is not known.
 */
package org.dvb.dsmcc;

public class UnknownEventException extends DSMCCException
{
	public UnknownEventException ()
	{
	}

	public UnknownEventException (String s)
	{
		super (s);
	}
}
