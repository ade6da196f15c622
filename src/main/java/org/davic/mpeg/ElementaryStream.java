package org.davic.mpeg;

/**
 * A DAVIC MPEG elementary stream.
 */
public class ElementaryStream {
}
