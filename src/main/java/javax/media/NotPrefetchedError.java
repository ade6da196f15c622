/*
 * Media error for an operation that needs a prefetched controller.
 */
package javax.media;

public class NotPrefetchedError extends MediaError {
	
	public NotPrefetchedError(String error) {
		super(error);
	}
}
