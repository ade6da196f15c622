/*
 * A DSMCCException for an abort request when nothing is in progress.
 */
package org.dvb.dsmcc;

public class NothingToAbortException extends DSMCCException
{
	public NothingToAbortException ()
	{
	}

	public NothingToAbortException (String s)
	{
		super (s);
	}
}
