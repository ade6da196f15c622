/*
 * Controller event that records the previous, current and target states of a state change.
 */
package javax.media;

public class TransitionEvent extends ControllerEvent {

    private int mPreviousState;
    private int mCurrentState;
    private int mTargetState;

    /**
     * The target may differ from the current state while a controller is still moving toward it.
     */
    public TransitionEvent(Controller from, int previous, int current, int target) {

        super(from);
        mPreviousState = previous;
        mCurrentState = current;
        mTargetState = target;
    }

    public int getPreviousState() {

        return mPreviousState;
    }

    public int getCurrentState() {

        return mCurrentState;
    }

    public int getTargetState() {

        return mTargetState;
    }
}
