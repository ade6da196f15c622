package org.bluray.ui;

import com.syrafen.awt.SonicGraphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.media.Time;

/**
 * A <code>FrameAccurateAnimation</code> whose frames are drawn synchronously by
 * the application through <code>startDrawing()</code> and
 * <code>finishDrawing()</code>, backed by a native animation object.
 */
public class SyncFrameAccurateAnimation extends FrameAccurateAnimation
{
  /**
   * The index of the last frame that was successfully started via the startDrawing() call.
   */
  private long mLastStartedFrame = 0;

  /**
   * The index of the last frame that was successfully finished via the finishDrawing() call.
   */
  private long mLastFinishedFrame = -1;

  /**
   * The Graphics2D object that this class created for the last frame.
   */
  private SonicGraphics mLastFrameGraphics = null;

  /**
   * Static, so every instance overwrites it with the size of the most recently created animation.
   */
  private static Dimension mDimensionSize;

  private int mNativeFAA;

  private static boolean DEBUG = false;

  /**
   * Factory method that validates the parameters and creates a new animation.
   * 
   * @param size the size in pixels of the overall FrameAccurateAnimation
   * @param numBuffers the number of buffers used for this FrameAccurateAnimation
   * @param params specifies parameters to use for this Animation; must not be null
   * @throws NullPointerException if size or params is null
   * @throws IllegalArgumentException if numBuffers is below 1, the scale factor
   * is 0, the repeat counts do not match numBuffers or are below 1, the thread
   * priority is outside 1 to 10, or the animation is locked to video
   */
  public static SyncFrameAccurateAnimation getInstance(Dimension size,
                                                       int numBuffers,
                                                       AnimationParameters params)
    throws NullPointerException, IllegalArgumentException
  {
    if (size == null)
    {
      throw new NullPointerException("Input Size in SyncFrameAccurateAnimation is null");
    }
    if (params == null)
    {
      throw new NullPointerException("Input Animation Parameter in SyncFrameAccurateAnimation is null");
    }
    if (numBuffers < 1)
    {
      throw new IllegalArgumentException("The number of frames in SyncFrameAccurateAnimation is below 1");
    }
    if (params.scaleFactor == 0)
    {
      throw new IllegalArgumentException("Can't scale animation to 0%!");
    }
    if (params.repeatCount != null)
    {
      // One repeat count per buffer; a null array skips this check entirely.
      if (params.repeatCount.length != numBuffers)
      {
        throw new IllegalArgumentException("The number of frames and the array length differs");
      }
      for(int i = 0; i < params.repeatCount.length; i++)
      {
        if (params.repeatCount[i] < 1)
        {
          throw new IllegalArgumentException("FAA can't have a repeat count less than 1");
        }
      }
    }
    // Same range as Java thread priorities, 1 to 10.
    if (params.threadPriority < Thread.MIN_PRIORITY || params.threadPriority > Thread.MAX_PRIORITY)
    {
      throw new IllegalArgumentException("Illegal Thread priority");
    }
    if (params.lockedToVideo)
    {
      throw new IllegalArgumentException("SFAA cannot be locked to vidoe");
    }

    return new SyncFrameAccurateAnimation(size,numBuffers,params);
  }

  /**
   * Creates the native frame accurate animation object and returns its handle.
   */
  public native int createNativeFAA(int height, int width, int numBuffers, long startTime, long endTime, int[] repeatCount, int scaleFactor, int threadPriority);

  /**
   * Creates the animation together with its native counterpart.
   */
  private SyncFrameAccurateAnimation(Dimension size, int numBuffers, AnimationParameters params)
  {
    super(params);
    mDimensionSize = size;

    if (DEBUG)
    {
      System.out.print("SyncFrameAccurateAnimation getInstance 1 Size = " + size.toString() + " " + numBuffers + " " + mAniParams.toString() + "\n");
    }

    long lStartTime = 0;
    long lEndTime = 0;

    // Start and stop times are only known when a timer was supplied.
    if (null != mAniParams.faaTimer)
    {
      // Both times are converted to nanoseconds; with no timer both stay 0.
      lStartTime = mAniParams.faaTimer.getStartTime().getNanoseconds();
      lEndTime   = mAniParams.faaTimer.getStopTime().getNanoseconds();
    }

    // Native size arguments are height first, then width; repeatCount may be null here.
    mNativeFAA = createNativeFAA(size.height, size.width, numBuffers, lStartTime, lEndTime, mAniParams.repeatCount, mAniParams.scaleFactor, mAniParams.threadPriority);
  }


  /**
   * Returns the start time of the timer given in the
   * <code>AnimationParameters</code>.
   *
   * @return the start <code>Time</code> of the animation's timer
   * @throws IllegalStateException if the animation is not running or has no timer
   * @throws IllegalArgumentException if animationFrame is negative
   */
  public Time getAnimationFrameTime(long animationFrame)
                throws IllegalStateException
  {
    // Reports the timer's start time for any non-negative frame; the frame number only affects
    // validation.
    if (!isAnimated() || mAniParams.faaTimer == null)
    {
      throw new IllegalStateException("FAA must be running before calling getAnimationFrameTime");
    }
    if (animationFrame < 0)
    {
      throw new IllegalArgumentException("getAnimationFrameTime should be must with a number >= 0");
    }
    return mAniParams.faaTimer.getStartTime();
  }

  /**
   * Will get the native pointer (as int) that was created.
   */
  public int getNativeFAA()
  {
    return mNativeFAA;
  }

  /**
   * Will return the buffer number that is associated with the given Frame.
   */
  public native int getBufferNumber(long frame);
   
  /**
   * Returns a <code>java.awt.Graphics2D</code> object for drawing the given
   * frame. The frame number must not be below the last started frame and must
   * not be the last finished frame. Only one frame's graphics can be
   * outstanding at a time; it is released by <code>finishDrawing()</code>.
   * 
   * @param frameNumber the animation frame number that is ready to draw
   * @return the graphics context for drawing on to of the animation frame, or null when no
   * native surface could be had for it
   * @throws IllegalArgumentException throws if:
   * - the frame number is negative
   * - the frame number is below the last started frame or equals the last finished frame
   * - Graphics for a frame has previously been given out and not yet returned via a call to <code>finishDrawing</code>
   */
  public Graphics2D startDrawing(long frameNumber)
    throws IllegalArgumentException
  {
    if (frameNumber < 0)
    {
      throw new IllegalArgumentException();
    }

    // A frame may be restarted when it was not finished, but once finished it cannot be drawn
    // again; the >= 0 guard keeps the initial -1 from matching anything.
    if (frameNumber < mLastStartedFrame ||
       frameNumber == mLastFinishedFrame && mLastFinishedFrame >= 0)
    {
      throw new IllegalArgumentException();
    }

    // Only one frame's graphics may be outstanding; finishDrawing or destroy must release it
    // before the next start.
    if (null != mLastFrameGraphics)
    {
      if (DEBUG)
      {
        System.out.print("startDrawing frameNumber = " + frameNumber +
                            " - Graphics is already allocated\n");
      }
      throw new IllegalArgumentException("SFAA invalid Graphics object!");
    }

    // A return of 0 means no native surface was obtained; one collection pass may free surfaces
    // still held by unreachable graphics objects before the single retry.
    int psd = startDrawingNative(frameNumber);
    // if psd is 0, then try to run gc because we may have not cleaned up all
    // the surfaces we created.
    if (0 == psd)
    {
      System.gc();
      psd = startDrawingNative(frameNumber);
    }
    // Still no surface: nothing to draw on, so no graphics is given out.
    if (0 == psd)
    {
      return null;
    }

    // Save this graphics instance for later release.
    mLastFrameGraphics = new SonicGraphics(psd, false);
    // Recorded only after the graphics object is created, so a failed start leaves the previous
    // frame as the lower bound for later calls.
    mLastStartedFrame = frameNumber;

    return mLastFrameGraphics;
  }


  private native int startDrawingNative(long frameNumber);

  /**
   * Indicates drawing on this frame has been completed and releases the
   * <code>java.awt.Graphics2D</code> last received via
   * <code>startDrawing()</code>; it must not be accessed again.
   * 
   * @param frameNumber the animation frame number that is ready to show
   * 
   * @return the result reported by the native renderer
   * 
   * @throws IllegalArgumentException throws if:
   * - no Graphics from startDrawing() is outstanding
   * - frameNumber is not the frame last passed to startDrawing()
   * - finishDrawing() has already been called for this frame
   */
  public boolean finishDrawing(long frameNumber)
      throws IllegalArgumentException
  {
    if (null == mLastFrameGraphics) 
    {
        if (DEBUG)
        {
          System.out.print("finishDrawing frameNumber = " + frameNumber +
                              " - Graphics is invalid\n");
        }
        throw new IllegalArgumentException("SFAA invalid Graphics object!");
    }

    if (mLastStartedFrame != frameNumber)
    {

      if (DEBUG)
      {
        System.out.print("finishDrawing frameNumber = " + frameNumber +
                            " mLastStartedFrame = " + mLastStartedFrame + "\n");
      }
      throw new IllegalArgumentException("SFAA finsih before start!");
    }

    if (frameNumber == mLastFinishedFrame)
    {
      if (DEBUG)
      {
        System.out.print("finishDrawing frameNumber = " + frameNumber +
                            " mLastFinishedFrame = " + mLastFinishedFrame + "\n");
      }
      throw new IllegalArgumentException("SFAA finishDrawing() already called for this frame");
    }

    // Marked finished before the native call, so a native exception still blocks a second finish
    // for this frame but leaves the graphics outstanding.
    mLastFinishedFrame = frameNumber;

    boolean result = finishDrawingNative(frameNumber);

    // We are done with the graphics object. We can dispose it now.
    mLastFrameGraphics.dispose();
    mLastFrameGraphics = null;

    return result;
  }

  public native boolean finishDrawingNative(long frameNumber)
      throws IllegalArgumentException;

  /**
   * Indicates drawing on this frame has been completed within the given area
   * and releases the <code>java.awt.Graphics2D</code> last received via
   * <code>startDrawing()</code>; it must not be accessed again.
   * 
   * @param frameNumber the animation frame number that is ready to show
   * 
   * @param updateArea the area of the frame that has been modified. Only
   * position 0 of the array is used.
   * 
   * @return the result reported by the native renderer
   * 
   * @throws IllegalArgumentException throws if:
   * - no Graphics from startDrawing() is outstanding
   * - frameNumber is not the frame last passed to startDrawing()
   * - finishDrawing() has already been called for this frame
   * 
   * @see java.awt.Rectangle
   */
  public boolean finishDrawing(long frameNumber, Rectangle[] updateArea)
    throws IllegalArgumentException
  {
    if (null == mLastFrameGraphics) 
    {
        if (DEBUG)
        {
          System.out.print("finishDrawing frameNumber = " + frameNumber +
                              " - Graphics is invalid\n");
        }
        throw new IllegalArgumentException("SFAA invalid Graphics object!");
    }

    if (mLastStartedFrame != frameNumber)
    {

      if (DEBUG)
      {
        System.out.print("finishDrawing frameNumber = " + frameNumber +
                            " mLastStartedFrame = " + mLastStartedFrame + "\n");
      }
      throw new IllegalArgumentException("SFAA finsih before start!");
    }

    if (frameNumber == mLastFinishedFrame)
    {
      if (DEBUG)
      {
        System.out.print("finishDrawing frameNumber = " + frameNumber +
                            " mLastFinishedFrame = " + mLastFinishedFrame + "\n");
      }
      throw new IllegalArgumentException("SFAA finishDrawing() already called for this frame");
    }

    mLastFinishedFrame = frameNumber;

    // Only updateArea[0] is read; a null or empty array throws here after the frame is already
    // marked finished. Height is passed before width.
    boolean result = finishDrawingRectNative(frameNumber, 
                                updateArea[0].x, updateArea[0].y,updateArea[0].height,updateArea[0].width);

    // We are done with the graphics object. We can dispose it now.
    mLastFrameGraphics.dispose();
    mLastFrameGraphics = null;

    return result;
  }

  public native boolean finishDrawingRectNative(long frameNumber, int posX,
                                            int posY, int height, int width)
      throws IllegalArgumentException;

  /**
   * Starts (or resumes) animation.
   */

  public native void start();

  /**
   * Stops the animation.
   */

  public native void stop();

  /**
   * Returns the frame rate at which this animation is currently being displayed.
   * If this is a locked to video animation, then the actual video clock rate
   * is returned.  Otherwise, {@link #getDefaultFrameRate} 
   * is returned.
   * 
   * @return the frame rate at which this animation is currently being displayed
   */
  public float getFrameRate()
  {
    // Always false for instances from getInstance, which rejects lockedToVideo, so the default
    // rate is returned unless the parameters change later.
    if (mAniParams.lockedToVideo)
    {
      return nativeGetFrameRate();
    }
    else
    {
      return getDefaultFrameRate();
    }
  }

  protected native float nativeGetFrameRate();

  public native int[] getRepeatCounts();

  /**
   * Retrieves whether or not animation is currently going on.
   */
  public native boolean isAnimated();

  /**
   * Sets the thread priority for the animation's callback thread.
   * 
   * @param threadPriority the thread priority to use from 1 (lowest) to 10
   *                        (highest)
   */
  public native void setThreadPriority(int threadPriority);

  /**
   * Retrieves the thread priority of the animation's callback thread.
   */
  public native int getThreadPriority();

  /**
   * Paints this animation to the passed in <code>java.awt.Graphics</code> object.
   * 
   * @param g the graphics container to paint the FrameAccurateAnimation onto
   */
  public native void paint(Graphics g);

  /**
   * Stops the animation and, if a new timer is given, applies its start and
   * stop times and restarts the animation. Otherwise the animation's timer is
   * cleared.
   * 
   * @param newTimer new start and stop frametime.
   */
  public void resetStartStopTime(FrameAccurateAnimationTimer newTimer)
  {
    // Stopped first so new times never apply to a running animation; it stays stopped when the
    // timer is cleared.
    stop();
    if (newTimer != null)
    {
      setStartStopTimes(newTimer.getStartTime().getNanoseconds(),
                        newTimer.getStopTime().getNanoseconds());
      mAniParams.faaTimer = newTimer;
      start();
    }
    else
    {
      // The native start and stop times are left as they were; only the Java-side timer is
      // cleared.
      mAniParams.faaTimer = null;
    }
  }

  protected native void setStartStopTimes(long start, long stop);

    /**
     * Returns the number of completed animation frames.
     * 
     * @return the number of frames completed by this animation
     */

  public native long getCompletedFrameCount(); 

  /**
   * Releases any outstanding frame graphics and destroys the native animation
   * object of this <code>SyncFrameAccurateAnimation</code>.
   */
  public void destroy()
  {
    if (null != mLastFrameGraphics)
    {
      // Releases graphics handed out by startDrawing but never finished, so destroy may be called
      // mid-frame.
      mLastFrameGraphics.dispose();
      mLastFrameGraphics = null;
    }

    if (0 != mNativeFAA)
    {
      if (DEBUG)
        System.out.print("     About to call nativeDestroy\n");
      nativeDestroy();
    }
    else if (DEBUG)
    {
      System.out.print("     Can't destroy() -- nativeDestroy already called for this FAA\n");
    }

    // Zeroing the handle makes a second destroy skip nativeDestroy.
    mNativeFAA = 0;
  }
  
  public native void nativeDestroy();

  public native void nativeSetBounds(int posx, int posy, int hsize, int vsize);

  public native void nativeSetLocation(int posx, int posy);

  public native void nativeSetSize(int hsize, int vsize);

  public native void nativeSetVisible(boolean value);

  
}
