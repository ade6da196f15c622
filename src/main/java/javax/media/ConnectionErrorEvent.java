/*
 * Controller error event for connection failures, built with or without a message, both cases
 * handled by ControllerErrorEvent.
 */
package javax.media;

/**
 * The ConnectionErrorEvent Event
 */

public class ConnectionErrorEvent extends ControllerErrorEvent {
		public ConnectionErrorEvent(Controller from) {
			super(from);
		}

		public ConnectionErrorEvent(Controller from, String message) {
			super(from, message);
		}
}
