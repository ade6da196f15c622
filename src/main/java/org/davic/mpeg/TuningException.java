/*
 * Resource exception whose getTransportStream returns null, with optional message passed to the
 * parent.
 */
package org.davic.mpeg;

public class TuningException extends ResourceException {
    public TuningException() {}
    public TuningException(String s) { super(s); }
    public TransportStream getTransportStream() { return null; }
}
