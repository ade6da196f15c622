/*
 * Time base whose time and nanosecond values come from native code.
 */
package javax.media;

public final class SystemTimeBase implements TimeBase{
	
	public native Time getTime();
	public native long getNanoseconds();
	static long offset;

}
