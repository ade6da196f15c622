package javax.media;

/**
 * The DurationUpdateEvent Object
 */
public class DurationUpdateEvent extends ControllerEvent
{
    // The updated duration
    private Time mDuration;

    /**
     * <p>
     * Constructor.
     * </p>
     *
     * @param from The source Controller
     * @param t The actual duration
     */
    public DurationUpdateEvent( Controller from, Time t)
    {
        super( from);
        // The duration is stored as given; null is not checked.
        mDuration = t;
    }

    /**
     * <p>
     * Returns the duration of the media stream that is now available.
     * </p>
     */
    public Time getDuration()
    {
        return mDuration;
    }
}
