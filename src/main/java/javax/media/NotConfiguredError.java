/*
 * Media error for an operation that needs a configured controller.
 */
package javax.media;

public class NotConfiguredError extends MediaError {
	
	public NotConfiguredError(String error) {
		super(error);
	}
}
