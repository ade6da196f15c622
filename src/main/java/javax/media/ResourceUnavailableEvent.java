/*
 * A ControllerErrorEvent subtype; the second constructor also hands a message to
 * ControllerErrorEvent.
 */
package javax.media;

public class ResourceUnavailableEvent extends ControllerErrorEvent {

	public ResourceUnavailableEvent(Controller from) {
		super(from);
	}

	public ResourceUnavailableEvent(Controller from, String message) {
		super(from, message);
	}
}
