/*
 * Lifecycle callbacks the host makes on an xlet: init with its context, start, pause and destroy.
 */
package javax.tv.xlet;

public interface Xlet
{
	public void initXlet(XletContext ctx) throws XletStateChangeException;

	public void startXlet() throws XletStateChangeException;

	public void pauseXlet();

	public void destroyXlet(boolean unconditional) throws XletStateChangeException;
}
