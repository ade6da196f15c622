/*
 * A MediaException subtype, with or without a reason message.
 */
package javax.media;

public class NoDataSinkException extends MediaException {

	public NoDataSinkException() {
		super();
	}

	public NoDataSinkException(String reason) {
		super(reason);
	}
}
