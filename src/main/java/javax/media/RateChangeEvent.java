/*
 * Controller event that reports the new playback rate as a float.
 */
package javax.media;

public class RateChangeEvent extends ControllerEvent {

    private float mRate;

    public RateChangeEvent(Controller from, float rate) {
        super(from);
        mRate= rate;
    }

    public float getRate() {
        return mRate;
    }
}
