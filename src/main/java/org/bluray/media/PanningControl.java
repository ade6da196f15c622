/*
 * A JMF control for audio panning on two axes, left-right and front-rear, where setPosition sets
 * both at once and listeners hear of changes.
 */
package org.bluray.media;

import javax.media.Control;

public interface PanningControl extends Control {

	public void addPanningChangeListener(PanningChangeListener listener);

	public void removePanningChangeListener(PanningChangeListener listener);

	public void setLeftRight(float leftRight);

	public void setFrontRear(float frontRear);

	public float getLeftRight();

	public float getFrontRear();

	public void setPosition(float leftRight, float frontRear);
}
