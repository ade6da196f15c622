/*
 * Thrown by DSMCCStream when its object is not a stream.
 */
package org.dvb.dsmcc;

public class IllegalObjectTypeException extends DSMCCException
{
	public IllegalObjectTypeException ()
	{
	}

	public IllegalObjectTypeException (String s)
	{
		super (s);
	}
}
