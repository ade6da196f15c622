package javax.media;

/**
 * The ControllerErrorEvent Object
 */
public class ControllerErrorEvent extends ControllerClosedEvent {

	/**
	 * <p>
	 * Constructs a new ControllerErrorEvent from the specified source
	 * Controller.
	 * </p>
	 *
	 * @param from
	 *            The source Controller.
	 */
	public ControllerErrorEvent(Controller from) {
		// getMessage returns null for events made this way.
		super(from);
	}

	/**
	 * <p>
	 * Constructs a new ControllerErrorEvent from the specified source
	 * Controller, and with the verbose message string explaining the error.
	 * </p>
	 *
	 * @param from
	 *            The source Controller.
	 * @param message
	 *            The verbose message explaining this ControllerErrorEvent
	 *            object.
	 */
	public ControllerErrorEvent(Controller from, String message) {
		// The message is stored by ControllerClosedEvent.
		super(from, message);
	}
}
