/*
 * Reads and sets video placement as AWTVideoSize values, which pair a source rectangle with a
 * destination rectangle, and gives the source video's size as a Dimension.
 */
package javax.tv.media;

import java.awt.Dimension;

import javax.media.Control;

public interface AWTVideoSizeControl extends Control {

	public AWTVideoSize getSize();

	public AWTVideoSize getDefaultSize();

	public Dimension getSourceVideoSize();

	public boolean setSize(AWTVideoSize size);

	public AWTVideoSize checkSize(AWTVideoSize size);
}
