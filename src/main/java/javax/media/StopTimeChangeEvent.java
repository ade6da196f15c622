/*
 * Controller event that carries the new stop time of a controller.
 */
package javax.media;

public class StopTimeChangeEvent extends ControllerEvent {
	private Time mStopTime;
    
    public StopTimeChangeEvent(Controller from ,Time stopTime)
    {
        super(from);
        mStopTime= stopTime;
    }
    
    public Time getStopTime()
    {
        return mStopTime;
    }
}
