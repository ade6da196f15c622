package javax.media;

import java.util.EventListener;

/**
 * Empty listener to extend; every event is ignored.
 */
public class ControllerAdapter implements ControllerListener, EventListener {

	public void controllerUpdate(ControllerEvent event) {
	}
}
