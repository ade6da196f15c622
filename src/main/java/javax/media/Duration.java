package javax.media;

/**
 * The Duration Interface
 */

public interface Duration
{
	/**
	 * Both constants hold zero and are distinct objects, so they differ by reference but not by
	 * value.
	 */
	public static final Time DURATION_UNBOUNDED = new Time(0L);
	public static final Time DURATION_UNKNOWN = new Time(0L);

	public Time getDuration();
}
