/*
 * Transition event whose previous, current and target states go unchanged to TransitionEvent.
 */
package javax.media;

/**
 * The ConfigureCompleteEvent Event
 */

public class ConfigureCompleteEvent extends TransitionEvent {
		public ConfigureCompleteEvent(Controller from, int prev, int cur,
				int target) {
			super(from, prev, cur, target);
		}
}
