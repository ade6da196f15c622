package javax.media;

/**
 * 
 * The MediaError class is the superclass of media errors such as NotConfiguredError, NotPrefetchedError
 * and NotRealizedError.
 *
 */
public class MediaError extends Error  {
	
	/**
	 * Kept as given and returned unchanged by toString.
	 */
	private String mError;
	
	public MediaError(String error)  {
		mError = error;
		
	}
	
	/**
	 * Returns the message alone, without the class name; null if built with null.
	 */
	public String toString()
	{
		return mError;
	}
	
}
