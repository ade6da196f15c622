/*
 * Adds to TransitionEvent the media time passed to the constructor, which getMediaTime returns as
 * it is.
 */
package javax.media;

public class StopEvent extends TransitionEvent {

	private Time mMediaTime;

	public StopEvent(Controller from, int previous, int current, int target, Time mediaTime) {
		super(from, previous, current, target);
		mMediaTime = mediaTime;
	}

	public Time getMediaTime() {
		return mMediaTime;
	}
}
