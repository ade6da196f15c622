/*
 * A TransitionEvent subtype; its from and three state arguments go to TransitionEvent.
 */
package javax.media;

public class RealizeCompleteEvent extends TransitionEvent {

	public RealizeCompleteEvent(Controller from, int previous, int current, int target) {
		super(from, previous, current, target);
	}
}
