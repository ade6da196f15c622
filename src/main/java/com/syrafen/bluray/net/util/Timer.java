package com.syrafen.bluray.net.util;

/**
 * The platform timer queue run by TimerThread; no timer is ever registered, so doit waits.
 */
class Timer
{
	static synchronized void doit () throws InterruptedException
	{
		// wait releases the class lock while waiting, and returns on notify or interrupt.
		Timer.class.wait ();
	}
}
