/*
 * A SourceStream subtype that declares no methods.
 */
package javax.media.protocol;

public interface PushSourceStream extends SourceStream {
}
