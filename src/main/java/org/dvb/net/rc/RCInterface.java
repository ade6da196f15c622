/*
 * Has only a protected constructor, so instances come from subclasses or from this package.
 */
package org.dvb.net.rc;

public class RCInterface
{
	protected RCInterface ()
	{
	}
}
