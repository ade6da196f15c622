/*
 * A time source that gives the current Time or a raw count of nanoseconds.
 */
package javax.media;

public interface TimeBase {

	public Time getTime();

	public long getNanoseconds();
}
