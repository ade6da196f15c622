/*
 * A callback with one method, controllerUpdate; ControllerAdapter implements it as empty.
 */
package javax.media;

public interface ControllerListener {

	public void controllerUpdate(ControllerEvent event);
}
