/*
 * Logger is one shared instance reached through getLogger. logThreadDump prints a dump of all
 * threads to System.out: for each thread, a quoted name, its state and a daemon marker, then one
 * tab-indented "at" line per stack frame.
 */
package com.syrafen.util.logging;

import java.util.Iterator;
import java.util.Map;

/**
 * The platform log, written to System.out.
 */
public class Logger
{
	private static final Logger mLogger = new Logger();

	private Logger()
	{
	}

	public static Logger getLogger()
	{
		return mLogger;
	}

	/**
	 * Prints every live thread: name, state, daemon flag and stack.
	 */
	public void logThreadDump()
	{
		Map traces = Thread.getAllStackTraces();
		for (Iterator i = traces.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry entry = (Map.Entry)i.next();
			Thread t = (Thread)entry.getKey();
			StackTraceElement[] stack = (StackTraceElement[])entry.getValue();
			System.out.println("\"" + t.getName() + "\" " + t.getState() + (t.isDaemon() ? " daemon" : ""));
			for (int j = 0; j < stack.length; j++)
			{
				System.out.println("\tat " + stack[j]);
			}
		}
		// Flushes once after the whole dump, so any output System.out has buffered appears
		// together.
		System.out.flush();
	}
}
