/*
 * Contract for a named plug-in that can be opened, closed and reset, with status codes for buffer
 * processing; interface fields are implicitly final constants.
 */
package javax.media;

public interface PlugIn extends Controls  {

	public static  int BUFFER_PROCESSED_OK = 0;
	public static  int BUFFER_PROCESSED_FAILED = 1;
	public static  int INPUT_BUFFER_NOT_CONSUMED = 2;
	public static  int OUTPUT_BUFFER_NOT_FILLED = 3;
	public static  int PLUGIN_TERMINATED = 4;

	public String getName();
	/**
	 * May fail with ResourceUnavailableException when what the plug-in needs cannot be obtained.
	 */
	public void open() throws ResourceUnavailableException;
	public void close();
	public void reset();

}
