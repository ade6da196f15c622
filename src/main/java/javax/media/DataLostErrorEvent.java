package javax.media;

/**
 * The DataLostErrorEvent Event
 */

public class DataLostErrorEvent extends ControllerClosedEvent {
		/**
		 * Constructs a new DataLostErrorEvent from the specified
		 * Controller.
		 */
		public DataLostErrorEvent(Controller from) {
			// getMessage returns null for events made this way.
			super(from);
		}

		/**
		 * Constructs a new DataLostErrorEvent from the specified
		 * Controller and with the verbose message string explaining the error.
		 *
		 */
		public DataLostErrorEvent(Controller from, String message) {
			// The message is stored by ControllerClosedEvent.
			super(from, message);
		}
}
