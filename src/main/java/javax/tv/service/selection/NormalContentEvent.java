package javax.tv.service.selection;

/**
 * Sent when a selection has finished and normal content is presented.
 */
public class NormalContentEvent extends ServiceContextEvent {

	public NormalContentEvent(ServiceContext source) {
		// The source is the ServiceContext whose selection has finished.
		super(source);
	}
}
