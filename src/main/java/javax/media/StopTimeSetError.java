/*
 * Media error raised for a failed stop-time setting.
 */
package javax.media;

public class StopTimeSetError extends MediaError {

	public StopTimeSetError(String error) {
		super(error);
	}
}
