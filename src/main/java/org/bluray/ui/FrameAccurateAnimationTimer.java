/*
 * Holds the start and stop media times of a frame-accurate animation. getInstance is the only way
 * to build one, and each call returns a new object that holds both times as given, with no check
 * of their order.
 */
package org.bluray.ui;

import javax.media.Time;

/** The media times at which a frame-accurate animation starts and stops. */
public class FrameAccurateAnimationTimer {
	private Time startTime;
	private Time stopTime;

	private FrameAccurateAnimationTimer(Time startTime, Time stopTime) {
		this.startTime = startTime;
		this.stopTime = stopTime;
	}

	public static FrameAccurateAnimationTimer getInstance(Time startTime, Time stopTime) {
		return new FrameAccurateAnimationTimer(startTime, stopTime);
	}

	public Time getStartTime() {
		return startTime;
	}

	public Time getStopTime() {
		return stopTime;
	}
}
