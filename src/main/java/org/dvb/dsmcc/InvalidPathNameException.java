/*
 * A DSMCCException for a path name that is not valid.
 */
package org.dvb.dsmcc;

public class InvalidPathNameException extends DSMCCException
{
	public InvalidPathNameException ()
	{
	}

	public InvalidPathNameException (String s)
	{
		super (s);
	}
}
