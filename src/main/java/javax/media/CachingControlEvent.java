/*
 * Controller event carrying a CachingControl and a progress count, both fixed at construction and
 * returned unchanged by the getters.
 */
package javax.media;

public class CachingControlEvent extends ControllerEvent
{
	public CachingControlEvent( Controller from, CachingControl cacheControl, long progress)
	{
		super( from );
		mCacheControl = cacheControl;
		mProgress = progress;
	}

	public CachingControl getCachingControl()
	{
		return mCacheControl;
	}

	public long getContentProgress()
	{
		return mProgress;
	}
	private CachingControl mCacheControl;
	private long mProgress;

}
