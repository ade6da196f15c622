/*
 * Exposes a native lookup that returns the bytes cached in the application cache for a given name.
 */
package com.syrafen.javax.tv.xlet;

public class XletClassLoaderProxy
{
    public static native byte[] searchAppCache(String name);
}
