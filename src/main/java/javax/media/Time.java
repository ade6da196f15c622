/*
 * Wraps a media time as a nanosecond count, with conversions to and from seconds.
 */
package javax.media;

import java.io.Serializable;

public class Time implements Serializable {

	public static final long ONE_SECOND = 1000000000L;

	/**
	 * Long.MAX_VALUE marks an unknown time and reads back as about 9.22e9 seconds.
	 */
	public static final Time TIME_UNKNOWN = new Time(Long.MAX_VALUE);

	protected long nanoseconds;

	public Time(long nanoseconds) {
		this.nanoseconds = nanoseconds;
	}

	public Time(double seconds) {
		// The cast truncates toward zero, so 1.5 seconds gives 1500000000 nanoseconds.
		this.nanoseconds = (long) (seconds * ONE_SECOND);
	}

	protected long secondsToNanoseconds(double seconds) {
		return (long) (seconds * ONE_SECOND);
	}

	public long getNanoseconds() {
		return nanoseconds;
	}

	public double getSeconds() {
		return (double) nanoseconds / ONE_SECOND;
	}

}
