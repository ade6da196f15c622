/*
 * A DSMCCException for an address that is not valid.
 */
package org.dvb.dsmcc;

public class InvalidAddressException extends DSMCCException
{
	public InvalidAddressException ()
	{
	}

	public InvalidAddressException (String s)
	{
		super (s);
	}
}
