/*
 * Player subtype marking a processor; it adds no members of its own.
 */
package javax.media;

public interface Processor extends Player {
}
