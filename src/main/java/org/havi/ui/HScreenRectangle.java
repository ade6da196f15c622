package org.havi.ui;

/** A rectangle in normalized screen coordinates (the full screen is 0,0,1,1). */
public class HScreenRectangle {
	public float x;
	public float y;
	public float width;
	public float height;

	/**
	 * Values are stored unchecked; nothing keeps them within 0 to 1.
	 */
	public HScreenRectangle(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
