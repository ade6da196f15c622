/*
 * A DSMCCException for content the receiver is not entitled to.
 */
package org.dvb.dsmcc;

public class NotEntitledException extends DSMCCException
{
	public NotEntitledException ()
	{
	}

	public NotEntitledException (String s)
	{
		super (s);
	}
}
