/*
 * Transition event for a start that also records the media time and the time-base time.
 */
package javax.media;

public class StartEvent extends TransitionEvent {

    private Time mMediaTime;
    private Time mTimeBaseTime;

    /**
     * The two times pair the media position with the time-base clock at start, so listeners can
     * relate them.
     */
    public StartEvent(Controller from, int previous, int current, int target, Time mediaTime, Time timeBaseTime) {

        super(from, previous, current, target);
        mMediaTime = mediaTime;
        mTimeBaseTime = timeBaseTime;
    }

    public Time getMediaTime() {

        return mMediaTime;
    }

    public Time getTimeBaseTime() {

        return mTimeBaseTime;
    }

}
