package javax.media;

/**
 * The GainChangeEvent Object
 */
public class GainChangeEvent extends MediaEvent
{
    // The gain control that emitted this event
    private GainControl mSource;

    // Current mute state
    private boolean mMute;

    // Current gain level in decibels
    private float mDB;

    // Current gain level
    private float mLevel;

    /**
     * <p>
     * Constructor.
     * </p>
     *
     * @param from The source GainControl
     * @param mute The current mute state
     * @param dB The new gain level in decibels
     * @param level The new gain level
     */
    public GainChangeEvent( GainControl from, boolean mute, float dB, float level)
    {
        super( from);

        // The source is also kept typed as a GainControl; getSource returns it.
        mSource = from;
        mMute = mute;
        // dB and level are stored separately with no conversion between them, so nothing here
        // keeps them consistent.
        mDB = dB;
        mLevel = level;
    }

    /**
     * <p>
     * Returns the source of this event as an object.
     * </p>
     *
     * @return A reference to the source of this GainChangeEvent.
     */
    public Object getSource()
    {
        return mSource;
    }

    /**
     * <p>
     * Returns the source of this event as a GainControl.
     * </p>
     *
     * @return A reference to the source GainControl of this
     * GainChangeEvent.
     */
    public GainControl getSourceGainControl()
    {
        return mSource;
    }

    /**
     * <p>
     * Returns the gain level in decibels.
     * </p>
     */
    public float getDB()
    {
        return mDB;
    }

    /**
     * <p>
     * Returns the gain level as a floating point number.
     * </p>
     */
    public float getLevel()
    {
        return mLevel;
    }

    /**
     * <p>
     * Returns the mute state.
     * </p>
     */
    public boolean getMute()
    {
        return mMute;
    }
}
