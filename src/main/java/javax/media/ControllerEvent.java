package javax.media;

/**
 * The ControllerEvent Object
 */

public class ControllerEvent extends MediaEvent {
	/**
	 * The source of this ControllerEvent.
	 *
	 * @serial
	 */
	private Controller mSource;

	/**
	 * <p>
	 * Constructor.
	 * </p>
	 *
	 * @param from
	 *            The source Controller.
	 */
	public ControllerEvent(Controller from) {
		// The source is also kept typed as a Controller, and getSource returns that copy.
		super(from);
		mSource = from;
	}

	/**
	 * <p>
	 * Returns the source of this event as a Controller.
	 * </p>
	 */
	public Controller getSourceController() {
		return mSource;
	}

	/**
	 * <p>
	 * Returns the source of this event as an object.
	 * </p>
	 *
	 * @return A reference to the source of this ControllerEvent.
	 */
	public Object getSource() {
		return mSource;
	}

}
