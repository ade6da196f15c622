/*
 * A StopEvent subtype; all five arguments pass unchanged to StopEvent.
 */
package javax.media;

public class DeallocateEvent extends StopEvent {

	public DeallocateEvent(Controller from, int previous, int current, int target, Time mediaTime) {
		super(from, previous, current, target, mediaTime);
	}
}
