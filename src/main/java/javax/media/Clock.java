/*
 * Declares the timing contract for media clocks: setting a time base, starting at a sync time,
 * stopping, and reading or setting media time and rate. mapToTimeBase throws ClockStoppedException
 * when the clock is stopped.
 */
package javax.media;

/**
 * The Clock Interface
 */
public interface Clock
{
	/**
	 * RESET is the same object as Time.TIME_UNKNOWN.
	 */
	public static final Time RESET = Time.TIME_UNKNOWN;

	// Host control
	public abstract void setTimeBase(TimeBase tb) throws IncompatibleTimeBaseException;

	public abstract void syncStart(Time at);

	public abstract void stop();

	public abstract void setStopTime(Time stop);

	public abstract Time getStopTime();

	public abstract void setMediaTime(Time t);

	public abstract Time getMediaTime();

	public abstract long getMediaNanoseconds();

	// Info and maintenance
	public abstract Time getSyncTime();

	public abstract TimeBase getTimeBase();

	public abstract Time mapToTimeBase( Time t) throws ClockStoppedException;

	public abstract float getRate();

	public abstract float setRate( float factor);
}
