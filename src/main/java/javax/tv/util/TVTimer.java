package javax.tv.util;

import com.syrafen.javax.tv.util.TVTimerImpl;

/**
 * <P>TVTimer provides a factory for from which TVTimerSpec instances can
 * be retrieved and schedule TVTimerSpecs for notification.</P> 
 *
 * The Java Virtual Machine for a Java TV receiver allow only one TVTimer,
 * and the associated TVTimerScheduleFailedExceptions thrown to inform the
 * application if the TVTimerSpec is correctly configured, and whether
 * the timer request cannot be granted.
 *
 */
public abstract class TVTimer {
    /**
     * Holds the single shared timer; it stays null while creation keeps failing.
     */
    private static TVTimer theTimer = null;

    /**
     * Returns an instance of a concrete TVTimer class.
     * 
     * @return An instance of TVTimer subclass, or null if it could not
     * be created.
     */
    public static synchronized TVTimer getTimer() {
	// Synchronized, so racing first callers share one TVTimerImpl.
	if (theTimer != null) {
	    return theTimer;
	}
	// Only Exception is caught; an Error from TVTimerImpl propagates to the caller.
	try {
	    theTimer = new TVTimerImpl();
	} catch (Exception e) {
	    // fall through & return null
	}
	// Null on failure, with no cause given; creation is tried again on the next call.
	return theTimer;
    }

    /**
     * Schedule this TVTimerSpec object to be notified (once after time
     * has elapsed or maybe repeatedly), depending on the value of
     * its mode field.
     * Example notifications are in terms of the number of milliseconds from
     * an epoch (Jan 1, 1970). So to get notified, for example,
     * in one millisecond, the notification time must be set to
     * <code>System.currentTimeMillis()</code> plus one (ms).</p>
     */
    public abstract TVTimerSpec scheduleTimerSpec(TVTimerSpec tvt)
        throws TVTimerScheduleFailedException;

    /**
     * Deschedule the real timer mechanism... the client is then ready to
     * set a new one.
     */
    public abstract void deschedule(TVTimerSpec tvt);

    /**
     * Returns the minimum repeat time available from getTimer().
     */
    public abstract long getMinRepeatInterval();

    /**
     * Returns the absolute granularity of timer notifications in number
     * of milliseconds. This is the shortest time between notifications.
     */
    public abstract long getGranularity();
}
