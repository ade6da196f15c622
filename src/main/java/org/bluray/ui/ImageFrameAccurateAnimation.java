/*
 * Image-sequence animation whose playback, painting and timing run in native code behind an int
 * handle. getInstance validates frames, size, parameters and repeat counts. The constructor then
 * sets per-frame repeat counts and blocks until every image has loaded or failed. Only after that
 * does it create the native animation, retrying once after a garbage collection request. Moving,
 * resizing, showing or retiming the component updates AWT state first and then forwards the same
 * values to native code, and destroy releases the handle at most once.
 */
package org.bluray.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

public class ImageFrameAccurateAnimation extends FrameAccurateAnimation
{
    private Dimension mDimensionSize;
    private int mPlayMode;
    private int mPosition;

    /**
     * The frames of this animation.
     */
    private java.awt.Image[] mImages;
    /**
     * Native handle; 0 means creation failed or destroy has already run.
     */
    private int mNativeFAA;
    /**
     * After construction this has one entry per frame, even when the parameters had none; it is
     * the array native code receives.
     */
    int[]  mRepeatCount = null;
    private static boolean DEBUG = false;

    /**
     * Play mode values passed to native creation; setPlayMode stores any int without checking
     * against them.
     */
    public static final int PLAY_REPEATING = 0x1;
    public static final int PLAY_ALTERNATING = 0x2;
    public static final int PLAY_ONCE = 0x3;

    public static ImageFrameAccurateAnimation getInstance(java.awt.Image[] frames, java.awt.Dimension displaySize, AnimationParameters parms, int playMode) throws java.lang.NullPointerException, java.lang.IllegalArgumentException
    {
        // Checks run in order: frames, size, parameters, empty frames, each frame, then repeat
        // counts. A null frames array with a null size therefore reports the frames.
        if (frames == null)
        {
            if (DEBUG)
                System.out.print("\n---------- Input images in ImageFrameAccurateAnimation is null()\n");
            throw new java.lang.NullPointerException("Input images in ImageFrameAccurateAnimation is null");
    	}
    	if (displaySize == null)
        {
            if (DEBUG)
                System.out.print("\n---------- Input size in ImageFrameAccurateAnimation is null()\n");
            throw new java.lang.NullPointerException("Input size in ImageFrameAccurateAnimation is null");
    	}
    	if (parms == null)
        {
            if (DEBUG)
                System.out.print("\n---------- Input animation parameters in ImageFrameAccurateAnimation is null()\n");
            throw new java.lang.NullPointerException("Input animation parameters in ImageFrameAccurateAnimation is null");
    	}
    	if (frames.length == 0)
        {
            if (DEBUG)
                System.out.print("\n---------- Input image has empty entity\n");
            throw new java.lang.IllegalArgumentException("Input image has empty entity");
    	}
    	for (int i = 0; i < frames.length; i++)
        {
            if (frames[i] == null)
                throw new java.lang.NullPointerException("ImageFrameAccurateAnimation images must be non-null!");
        }
        // Given counts need one entry per frame, each at least 1: with 3 frames, {2,1} fails on
        // length and {2,0,1} fails on value.
        if (parms.repeatCount != null)
        {
            if (parms.repeatCount.length != frames.length)
                throw new java.lang.IllegalArgumentException("repeat count length and number of images must be the same");
            for (int i = 0; i < parms.repeatCount.length; i++)
            {
                if (parms.repeatCount[i] < 1)
                    throw new java.lang.IllegalArgumentException("FAA can't have a repeat count less than 1");
            }
        }
        return new ImageFrameAccurateAnimation(frames, displaySize, parms, playMode);
    }
    public native int createNativeFAA(java.awt.Image[] frames, int numFrames, int destH, int destW, long start, long stop, boolean lockedToVideo, int[] repeatCount, int scaleFactor, int threadPriority, int playMode);

    private ImageFrameAccurateAnimation(java.awt.Image[] frames, java.awt.Dimension displaySize, AnimationParameters parms, int playMode)
    {
        // The base constructor fills mAniParams with repeatCount null, so the timer and flags
        // below are read from that copy.
        super(parms);
        if (DEBUG)
            System.out.print("Start FAA constructor\n");
        mImages = frames;
        mDimensionSize = displaySize;
        long StartTime = 0;
        long StopTime = 0;
        // Without a timer, both times stay 0 when passed to native creation.
        if (mAniParams.faaTimer != null)
        {
            StartTime = mAniParams.faaTimer.getStartTime().getNanoseconds();
            StopTime = mAniParams.faaTimer.getStopTime().getNanoseconds();
        }
        if (parms.repeatCount != null)
        {
            // A private copy of the caller's counts, also stored in mAniParams so getRepeatCounts
            // reports them.
            mRepeatCount = new int[parms.repeatCount.length];
            for (int i = 0; i < parms.repeatCount.length; i++)
            {
                mRepeatCount[i] = parms.repeatCount[i];
            }
            mAniParams.repeatCount = mRepeatCount;
        }
        else
        {
            // With no counts given, mAniParams keeps null and getRepeatCounts returns null, while
            // native code still gets one repeat per frame: 3 frames give {1,1,1}.
            mAniParams.repeatCount = null;
            mRepeatCount = new int[mImages.length];
            for (int i = 0; i < mImages.length; i++)
            {
                mRepeatCount[i] = 1;
            }
        }

        mPlayMode = playMode;

        // Must run before native creation, since it blocks until the images are ready and lets
        // native code prepare their data.
        prepareImages();

        // Height is passed before width, matching the native signature.
        mNativeFAA = createNativeFAA(mImages,
                                     mImages.length,
                                     mDimensionSize.height,
                                     mDimensionSize.width,
                                     StartTime,
                                     StopTime,
                                     mAniParams.lockedToVideo,
                                     mRepeatCount,
                                     mAniParams.scaleFactor,
                                     mAniParams.threadPriority,
                                     mPlayMode);

        // A zero handle means creation failed. One retry follows a System.gc() request; if it also
        // returns 0, the handle stays 0 and destroy skips nativeDestroy.
        if (0 == mNativeFAA)
        {
            System.gc();

            mNativeFAA = createNativeFAA(mImages,
                                         mImages.length,
                                         mDimensionSize.height,
                                         mDimensionSize.width,
                                         StartTime,
                                         StopTime,
                                         mAniParams.lockedToVideo,
                                         mRepeatCount,
                                         mAniParams.scaleFactor,
                                         mAniParams.threadPriority,
                                         mPlayMode);
        }
        if (DEBUG)
            System.out.print("End FAA constructor\n");
    }
    public Image[] getImages()
    {
        // Returns the array the caller passed in, as the constructor stored it without copying.
        return mImages;
    }
    public AnimationParameters getAnimationParameters()
    {
        return mAniParams;
    }
    public native int  getPosition();
    public native void setPosition(int position);

    private native void n_prepareImages();
    public void prepareImages()
    {
        if (DEBUG)
            System.out.println("ImageFrameAccurateAnimation.prepareImages - enter");

        // start async preparation of the images
        Toolkit tk = Toolkit.getDefaultToolkit();
        int index;
        // prepareImage with -1 sizes and no observer starts loading at natural size and does not
        // wait.
        for (index = 0; index < mImages.length; ++index)
            tk.prepareImage(mImages[index], -1, -1, null);

        if (DEBUG)
            System.out.println("ImageFrameAccurateAnimation.prepareImages - images prepared");

        // wait for all of the images to be ready before allowing the FAA to start
        boolean stillPreparing = true;
        // Polls until each image reports ALLBITS, ERROR or ABORT; a failed or aborted image ends
        // the wait just like a loaded one.
        while (stillPreparing)
        {
            final int sufficientStatus = ImageObserver.ALLBITS | ImageObserver.ERROR | ImageObserver.ABORT;
            stillPreparing = false;

            // The scan stops at the first unfinished image, and the outer loop starts again from
            // index 0.
            for (index = 0; index < mImages.length; ++index)
            {
                int status = tk.checkImage(mImages[index], -1, -1, null);
                if ((status & sufficientStatus) == 0)
                {
                    stillPreparing = true;
                    break;
                }
            }
        }

        if (DEBUG)
            System.out.println("ImageFrameAccurateAnimation.prepareImages - image preparation complete");

        // let the native side prepare the image data
        n_prepareImages();

        if (DEBUG)
            System.out.println("ImageFrameAccurateAnimation.prepareImages - native preparation done");
    }
    public int getPlayMode()
    {
        return mPlayMode;
    }
    public void setPlayMode(int playMode) throws IllegalArgumentException
    {
        mPlayMode = playMode;
    }
    public native void start();
    public native void stop();
    protected native void nativeSetThreadPriority(int priority);
    /**
     * Stores the value in the parameters and forwards it to native code. Unlike the base class it
     * applies no range check and leaves mThreadPriority alone, so getThreadPriority reads the
     * parameters copy.
     */
    public void setThreadPriority(int p) 
    {
        mAniParams.threadPriority = p;
        nativeSetThreadPriority(p);
    }
    protected native int nativeGetThreadPriority();
    public int getThreadPriority() 
    { 
        return mAniParams.threadPriority; 
    }
    public boolean isAnimated()
    {
        // The state is read from native code on each call.
        boolean bAnimated = isAnimatedNative();
        System.out.println("WBB ------------------ ImageFrameAccurateAnimation IsAnimated=" + bAnimated);
        return bAnimated;
    }
    public native boolean isAnimatedNative();
    public int[] getRepeatCounts()
    {
        // Returns a new copy, so callers can't alter the stored counts; null when none were given
        // at construction.
        if (null == mAniParams.repeatCount)
            return null;
        int[] returnRepeatCount = new int[mAniParams.repeatCount.length];
        for (int i = 0; i < mAniParams.repeatCount.length; i++)
        {
            returnRepeatCount[i] = mAniParams.repeatCount[i];
        }
        return returnRepeatCount;
    }
    public float getFrameRate() 
    { 
        // When locked to video, native code supplies the rate; otherwise the shared default set
        // through setDefaultFrameRate is used.
        if (mAniParams.lockedToVideo)
            return nativeGetFrameRate();
        return FrameAccurateAnimation.getDefaultFrameRate(); 
    }
    protected native float nativeGetFrameRate();
    public native void paint(Graphics g);
    public void resetStartStopTime(FrameAccurateAnimationTimer timer)
    {
       // Playback is stopped first. A non-null timer sets new native start and stop times in
       // nanoseconds, replaces the stored timer and restarts. Null leaves the animation stopped
       // and the old timer in place.
       stop();
        if (timer != null)
        {
            setStartStopTimes(timer.getStartTime().getNanoseconds(), timer.getStopTime().getNanoseconds());
            mAniParams.faaTimer = timer;
            start();
        }
        else
        {
            stop();
        }
    }
    public native long getCompletedFrameCount();
    public void destroy()
    {
        // An explicit destroy followed by finalize calls this twice; zeroing the handle below
        // makes the second call skip nativeDestroy.
        if (0 != mNativeFAA)
        {
            if (DEBUG)
                System.out.print("     About to call nativeDestroy\n");
            nativeDestroy();
        }
        else
            if (DEBUG)
                System.out.print("     Can't destroy() -- nativeDestroy already called for this FAA\n");
        mNativeFAA = 0; 
    }

    public native void nativeDestroy();
    public int getNativeFAA()
    {
        return mNativeFAA;
    }
    /**
     * Both alignments are 0, meaning left and top.
     */
    public float getAlignmentX() { return 0; } 
    public float getAlignmentY() { return 0; } 

    public void setBounds(Rectangle r)
    {
        super.setBounds(r);
        // The native call takes height before width.
        nativeSetBounds(r.x, r.y, r.height, r.width);
    }
    public void setBounds(int x, int y, int width, int height)
    {
        // AWT bounds are set first, then native code gets the same values with height and width in
        // its order.
        super.setBounds(x, y, width, height);
        nativeSetBounds(x, y, height, width);
    }
    public void setLocation(Point p)
    {
        super.setLocation(p);
        nativeSetLocation(p.x, p.y);
    }
    public void setLocation(int x,int y)
    {
        super.setLocation(x, y);
        nativeSetLocation(x, y);
    }
    public void setSize(Dimension d)
    {
        super.setSize(d);
        // The native call takes height before width.
        nativeSetSize(d.height, d.width);
    }
    public void setSize(int width,int height)
    {
        super.setSize(width, height);
        nativeSetSize(height, width);
    }
    public void setVisible(boolean b)
    {
        super.setVisible(b);
        // The visibility flag is forwarded to native code after the AWT component is updated.
        nativeSetVisible(b);
    }

    protected native int getAnimationPSD();
    public native void nativeSetBounds(int x, int y, int height, int width);
    public native void nativeSetLocation(int x,int y);
    public native void nativeSetSize(int height, int width);
    public native void nativeSetVisible(boolean visible);
    /**
     * Takes nanosecond values, which is what resetStartStopTime passes.
     */
    protected native void setStartStopTimes(long start, long stop);
}
