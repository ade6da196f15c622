/*
 * The root checked exception for the javax.media exceptions in this program; the reason becomes
 * the message.
 */
package javax.media;

public class MediaException extends Exception {

	public MediaException() {
		super();
	}

	public MediaException(String reason) {
		super(reason);
	}
}
