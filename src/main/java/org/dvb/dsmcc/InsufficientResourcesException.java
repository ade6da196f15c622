/*
 * A DSMCCException for a lack of resources, with an optional message.
 */
package org.dvb.dsmcc;

public class InsufficientResourcesException extends DSMCCException
{
	public InsufficientResourcesException ()
	{
	}

	public InsufficientResourcesException (String s)
	{
		super (s);
	}
}
