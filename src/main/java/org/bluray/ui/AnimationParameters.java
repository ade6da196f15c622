/*
 * A settings holder with public fields; the defaults are normal thread priority, scale 1, no
 * repeat counts, no timer and not locked to video.
 */
package org.bluray.ui;

/** The parameters of a frame-accurate animation. */
public class AnimationParameters {
	public int threadPriority = Thread.NORM_PRIORITY;
	public int scaleFactor = 1;
	public int[] repeatCount = null;
	public FrameAccurateAnimationTimer faaTimer = null;
	public boolean lockedToVideo = false;

	public AnimationParameters() {
	}
}
