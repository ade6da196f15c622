/*
 * A StopEvent subtype; all arguments, including the media time, go to StopEvent.
 */
package javax.media;

public class StopByRequestEvent extends StopEvent {

	public StopByRequestEvent(Controller from, int previous, int current, int target, Time mediaTime) {
		super(from, previous, current, target, mediaTime);
	}
}
