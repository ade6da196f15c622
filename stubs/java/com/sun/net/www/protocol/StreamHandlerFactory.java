/*
 * Stand-in for the emulator VM's URL stream handler factory: it answers null for every
 * scheme, so the JDK's own handlers serve them.
 */
package com.sun.net.www.protocol;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class StreamHandlerFactory implements URLStreamHandlerFactory
{
	public URLStreamHandler createURLStreamHandler(String protocol)
	{
		return null;
	}
}
