/*
 * Adds state lifecycle, controls and listener registration to the Clock and Duration contracts of
 * a media controller.
 */
package javax.media;

public interface Controller extends Clock, Duration
{
	public static final Time LATENCY_UNKNOWN = Time.TIME_UNKNOWN;
	/**
	 * State codes rise in steps of 100 from Unrealized to Started, so a later lifecycle state
	 * always has the larger code.
	 */
	public static final int Unrealized = 100;
	public static final int Realizing = 200;
	public static final int Realized = 300;
	public static final int Prefetching = 400;
	public static final int Prefetched = 500;
	public static final int Started = 600;

	// State info
	public abstract int getState();

	public abstract int getTargetState();

	// State control
	public abstract void realize();

	public abstract void prefetch();

	public abstract void deallocate();

	public abstract void close();

	// Property info
	public abstract Time getStartLatency();

	// Controls
	public abstract Control [] getControls();

	public abstract Control getControl( String name);

	// Listener
	public abstract void addControllerListener( ControllerListener listener);

	public abstract void removeControllerListener( ControllerListener listener);
}
