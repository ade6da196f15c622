/*
 * Joins MediaHandler's setSource with the Controls lookups and adds nothing.
 */
package javax.media;

public interface DataSink extends MediaHandler, Controls {
}
