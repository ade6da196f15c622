/*
 * A marker listener for DSMCC object changes; it declares no methods.
 */
package org.dvb.dsmcc;

public interface ObjectChangeEventListener extends java.util.EventListener
{
}
