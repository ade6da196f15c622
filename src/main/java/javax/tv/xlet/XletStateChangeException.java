/*
 * Thrown by an xlet's lifecycle methods to refuse a state change.
 */
package javax.tv.xlet;

public class XletStateChangeException extends Exception
{
	public XletStateChangeException()
	{
	}

	public XletStateChangeException(String s)
	{
		super(s);
	}
}
