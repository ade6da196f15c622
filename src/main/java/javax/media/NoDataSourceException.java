/*
 * A MediaException subtype; both constructors pass straight to MediaException.
 */
package javax.media;

public class NoDataSourceException extends MediaException {

	public NoDataSourceException() {
		super();
	}

	public NoDataSourceException(String reason) {
		super(reason);
	}
}
