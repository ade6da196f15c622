/*
 * The base of the DSMCC errors; it is an IOException, so methods that declare IOException can
 * throw it.
 */
package org.dvb.dsmcc;

public class DSMCCException extends java.io.IOException
{
	public DSMCCException ()
	{
	}

	public DSMCCException (String s)
	{
		super (s);
	}
}
