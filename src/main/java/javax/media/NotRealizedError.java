/*
 * Media error for an operation that needs a realized controller.
 */
package javax.media;

public class NotRealizedError extends MediaError {
	
	public NotRealizedError(String error) {
		super(error);
	}
}
