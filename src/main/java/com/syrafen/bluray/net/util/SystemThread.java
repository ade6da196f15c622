package com.syrafen.bluray.net.util;

/**
 * A platform thread; a priority above Thread.MAX_PRIORITY is capped there.
 */
class SystemThread extends Thread
{
	SystemThread (String name, int priority)
	{
		super (name);
		// Math.min keeps setPriority from throwing IllegalArgumentException for values above
		// MAX_PRIORITY.
		setPriority (Math.min (priority, Thread.MAX_PRIORITY));
	}
}
