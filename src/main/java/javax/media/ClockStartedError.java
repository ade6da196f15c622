/*
 * Media error built from a message that is passed unchanged to MediaError.
 */
package javax.media;

public class ClockStartedError extends MediaError
{
	public ClockStartedError( String message)
	{
		super( message);
	}
}
