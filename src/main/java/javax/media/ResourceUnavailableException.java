/*
 * A MediaException subtype, with or without a reason message.
 */
package javax.media;

public class ResourceUnavailableException extends MediaException {

	public ResourceUnavailableException() {
		super();
	}

	public ResourceUnavailableException(String reason) {
		super(reason);
	}
}
