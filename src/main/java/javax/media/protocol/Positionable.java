package javax.media.protocol;

import javax.media.Time;

/**
 * The Positionable interface supports the ability to start (begin delivering
 * data) at specific points in the media stream (defined by DataSource).
 * NOT ALL Duration-based DataSources will be Positionable.
 * Use instanceof to query for the Positionable interface.
 * 
 * The setPosition method is used to advise the the DataSource where to
 * start from.  The actual position returned from the
 * setPosition call may not be the same as the requested position,
 * based on the rounding algorithm and on the internal representation
 * of mediaTime in the object implementing the Positionable interface.
 * @see PullDataSource
 */

public interface Positionable {

    /**
     * The returned Time is the position actually used and may differ from where; rounding takes
     * one of the constants below.
     */
    public Time setPosition(Time where, int rounding);

    /**
     * Media delivery from this DataSource can position; for example,
     * resume from a different place in the media stream than begining
     * at the head.
     * Not all DataSources are random access; for example, throughput
     * limited sources such as network streams.
     */
    public boolean isRandomAccess();

    /**
     * Algorithm for rounding to integer times in case the 
     * device pushing/pulling cannot deliver the requested 
     * value (the way to do position, rewind, fast forward, 
     * etc.) An algorithm MUST be specified.
     */ 
    static final public int RoundUp      = 0;
    /**
     * Values 0, 1 and 2 are distinct; a rounding argument outside them has no meaning defined
     * here.
     */
    static final public int RoundDown    = 1;
    /**
     * Nearest rounding; callers still must read the returned Time rather than assume the requested
     * one.
     */
    static final public int RoundNearest = 2;
}
