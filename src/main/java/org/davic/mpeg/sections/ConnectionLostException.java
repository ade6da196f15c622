/*
 * Section filter exception type that carries no state beyond its parent's.
 */
package org.davic.mpeg.sections;

public class ConnectionLostException extends SectionFilterException {
}
