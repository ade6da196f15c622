/*
 * Extends MediaHandler and Controller with a visual component, a gain control, a control panel
 * component, start, and adding or removing other controllers.
 */
package javax.media;

import java.awt.Component;

public interface Player extends MediaHandler, Controller {

	public Component getVisualComponent();

	public GainControl getGainControl();

	public Component getControlPanelComponent();

	public void start();

	public void addController(Controller newController) throws IncompatibleTimeBaseException;

	public void removeController(Controller oldController);
}
