package com.syrafen.bluray.net.util;

/**
 * A {@link SystemThread} whose <code>run()</code> method calls
 * <code> Timer.doit() </code> repeatedly.
 *
 */

class TimerThread extends SystemThread {

    /**
     * Priority 11 is passed to the SystemThread constructor as given; it has no effect on the loop
     * in run().
     */
    TimerThread() {
        super("JavaOS Timer Thread", 11);
    }

    public void run() {
        // The loop never exits. Every Throwable from Timer.doit() is caught so one failing timer
        // cannot stop the thread. An OutOfMemoryError is dropped silently, since printing it could
        // itself need memory.
        for (;;) {
            try {
                Timer.doit();
            } catch (OutOfMemoryError ex) {
            } catch (Throwable ex) {
                try {
                    ex.printStackTrace();
                } catch (OutOfMemoryError ex2) {
                }
            }
        }
    }


}
