package javax.media;

/**
 * The Duration Interface
 */

public interface Duration
{
	/**
	 * Both constants lie beyond any real duration and differ from each other by value.
	 */
	public static final Time DURATION_UNBOUNDED = new Time(Long.MAX_VALUE);
	public static final Time DURATION_UNKNOWN = new Time(Long.MAX_VALUE - 1);

	public Time getDuration();
}
