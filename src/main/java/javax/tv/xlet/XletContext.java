/*
 * Calls an xlet makes back to its host: state reports, property lookups and resume requests.
 */
package javax.tv.xlet;

public interface XletContext
{
	public void notifyDestroyed();

	public void notifyPaused();

	public Object getXletProperty(String key);

	public void resumeRequest();
}
