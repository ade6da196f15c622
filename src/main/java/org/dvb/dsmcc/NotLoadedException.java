/*
 * Thrown by DSMCCStream when the DSMCCObject it is given is not loaded.
 */
package org.dvb.dsmcc;

public class NotLoadedException extends DSMCCException
{
	public NotLoadedException ()
	{
	}

	public NotLoadedException (String s)
	{
		super (s);
	}
}
