/*
 * A DSMCCException for data in a format that is not valid.
 */
package org.dvb.dsmcc;

public class InvalidFormatException extends DSMCCException
{
	public InvalidFormatException ()
	{
	}

	public InvalidFormatException (String s)
	{
		super (s);
	}
}
