/*
 * A DSMCCException for a failure in delivery from the server.
 */
package org.dvb.dsmcc;

public class ServerDeliveryException extends DSMCCException
{
	public ServerDeliveryException ()
	{
	}

	public ServerDeliveryException (String s)
	{
		super (s);
	}
}
