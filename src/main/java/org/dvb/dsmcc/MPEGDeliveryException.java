/*
 * A DSMCCException for a failure in MPEG delivery.
 */
package org.dvb.dsmcc;

public class MPEGDeliveryException extends DSMCCException
{
	public MPEGDeliveryException ()
	{
	}

	public MPEGDeliveryException (String s)
	{
		super (s);
	}
}
