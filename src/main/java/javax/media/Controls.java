/*
 * Returns all controls as plain Objects, or looks one up by name.
 */
package javax.media;

public interface Controls {

	public Object[] getControls();

	public Object getControl(String forName);
}
