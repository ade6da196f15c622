/*
 * A MediaException subtype, built with or without a reason message.
 */
package javax.media;

public class ClockStoppedException extends MediaException {

	public ClockStoppedException() {
		super();
	}

	public ClockStoppedException(String reason) {
		super(reason);
	}
}
