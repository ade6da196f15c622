/*
 * Stand-in for the emulator VM's sun.misc.ThreadControl: on JDK 17 stopping a
 * thread is Thread.stop().
 */
package sun.misc;

public class ThreadControl {
    @SuppressWarnings("deprecation")
    public static void stop(Thread t) {
        t.stop();
    }
}
