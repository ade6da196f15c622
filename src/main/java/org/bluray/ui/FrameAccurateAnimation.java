/*
 * Abstract AWT component base for frame accurate animations. It holds the six supported frame
 * rates, a default rate shared by all instances, a thread priority, and its own copy of the
 * AnimationParameters given at construction. Most playback methods here are empty or return fixed
 * values and are meant for subclasses to override. finalize calls destroy, so a subclass's destroy
 * also runs when the object is collected.
 */
package org.bluray.ui;

import java.awt.Component;
import java.awt.Graphics;

public abstract class FrameAccurateAnimation extends Component 
{
    private static boolean DEBUG = false;

    public final static float FRAME_RATE_23_976 = 23.976025f;
    public final static float FRAME_RATE_24 = 24;
    public final static float FRAME_RATE_25 = 25;
    public final static float FRAME_RATE_29_97 = 29.97003f;
    public final static float FRAME_RATE_50 = 50;
    public final static float FRAME_RATE_59_94 = 59.94006f;

    protected int mThreadPriority = Thread.NORM_PRIORITY;
    /**
     * Static, so setDefaultFrameRate changes it for every instance.
     */
    protected static float mDefaultFrameRate = FRAME_RATE_29_97;
    public FrameAccurateAnimation() { }
    /**
     * Builds a new parameter object instead of keeping the caller's; repeatCount starts null for
     * subclasses to fill.
     */
    protected FrameAccurateAnimation(AnimationParameters params)
    {
        mAniParams = new AnimationParameters();
        mAniParams.threadPriority = params.threadPriority;
        mAniParams.scaleFactor = params.scaleFactor;
        mAniParams.repeatCount = null;
        if (params.faaTimer != null)
        {
            // A timer is obtained from the same start and stop times rather than sharing the
            // caller's instance.
            mAniParams.faaTimer = FrameAccurateAnimationTimer.getInstance(params.faaTimer.getStartTime(), params.faaTimer.getStopTime());
        }
        else
            mAniParams.faaTimer = null;
        mAniParams.lockedToVideo = params.lockedToVideo;
    }

    protected AnimationParameters mAniParams;
    public static final float getDefaultFrameRate() { return mDefaultFrameRate; }
    protected void finalize() throws java.lang.Throwable
    {
        super.finalize();
        if (DEBUG)
            System.out.print("FINALIZING FAA\n");
        destroy();
    }
    public static boolean setDefaultFrameRate(float rate)
    {
        // An exact float match against the constants is tried first.
        if ((rate == FRAME_RATE_23_976) ||
            (rate == FRAME_RATE_24) ||
            (rate == FRAME_RATE_25) ||
            (rate == FRAME_RATE_29_97) ||
            (rate == FRAME_RATE_50) ||
            (rate == FRAME_RATE_59_94))
        {
            mDefaultFrameRate = rate;
            return true;
        }
        else
        {
            // try with rounded numbers
            float tRate = 100*rate;
            // Rounds to two decimals: 23.976 gives 2397.6, then 2398, then 23.98, which passes
            // below and stores FRAME_RATE_23_976; 24.001 rounds to 24.0 and is stored as 24; 30
            // gives 30.0, fails, and leaves the default unchanged.
            tRate = Math.round(tRate);
            tRate /= 100;
            // 23.976 rounds to 23.98, written 23.97 as well
            if ((tRate == 23.97f) || (tRate == 23.98f) ||
                (tRate == 24.0f) ||
                (tRate == 25.0f) ||
                (tRate == 29.97f) ||
                (tRate == 50.0f) ||
                (tRate == 59.94f))
            {
                // the constant the rounded rate stands for
                mDefaultFrameRate = tRate < 24.0f ? FRAME_RATE_23_976 : tRate == 29.97f ? FRAME_RATE_29_97
                        : tRate == 59.94f ? FRAME_RATE_59_94 : tRate;
                return true;
            }
            else
                return false;
        }
    }
    /**
     * Fixed at 29.97 here, whatever the default.
     */
    public float getFrameRate() { return FRAME_RATE_29_97; }
    public int[] getRepeatCounts() { return null; }
    public int getThreadPriority() { return mThreadPriority; }
    public boolean isAnimated() { return false; }
    public void paint(Graphics g) {}
    public void start() {}
    public void stop() {}
    public void setThreadPriority(int p) 
    {
        // Values outside Thread.MIN_PRIORITY to MAX_PRIORITY (1 to 10) are ignored, keeping the
        // old priority.
        if (p < Thread.MIN_PRIORITY)
            return;
        if (p > Thread.MAX_PRIORITY)
            return;
        mThreadPriority = p;
    }
    public long getCompletedFrameCount() { return 0; }
    public void destroy() {} 
    public void resetStartStopTime(FrameAccurateAnimationTimer timer) {} 
}
