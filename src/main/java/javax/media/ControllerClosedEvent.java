package javax.media;

/**
 * The ControllerClosedEvent Object
 */

public class ControllerClosedEvent extends ControllerEvent {
	/**
	 * Stays null when the one-argument constructor is used.
	 */
	protected String mMessage;

	/**
	 * <p>
	 * Constructs a new ControllerClosedEvent from the specified source
	 * Controller.
	 * </p>
	 *
	 * @param from
	 *            The source Controller.
	 */
	public ControllerClosedEvent(Controller from) {
		super(from);
	}

	/**
	 * <p>
	 * Constructs a new ControllerClosedEvent from the specified source
	 * Controller and with the given message string.
	 * </p>
	 *
	 * @param from
	 *            The source Controller
	 * @param message
	 *            The verbose message explaining this ControllerClosedEvent
	 *            object.
	 */
	public ControllerClosedEvent(Controller from, String message) {
		super(from);
		mMessage = message;
	}

	/**
	 * <p>
	 * Returns the message associated with this ControllerClosedEvent.
	 * </p>
	 */
	public String getMessage() {
		// Returns null if this event was made without a message.
		return mMessage;
	}
}
