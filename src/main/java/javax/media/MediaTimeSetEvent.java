/*
 * Controller event that carries the media time that was set.
 */
package javax.media;

public class MediaTimeSetEvent extends ControllerEvent {
	
	Time mMediaTime;
    
    public MediaTimeSetEvent(Controller from, Time nMediaTime)
    {
        super(from);
        mMediaTime = nMediaTime;
    }
    
    public Time getMediaTime()
    {
        return mMediaTime;
    }

}
