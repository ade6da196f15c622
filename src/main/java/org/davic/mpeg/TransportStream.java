package org.davic.mpeg;

/**
 * A DAVIC MPEG transport stream.
 */
public class TransportStream {
}
