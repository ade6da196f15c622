/*
 * A control exposes a single AWT Component through getControlComponent.
 */
package javax.media;

import java.awt.Component;

public interface Control {

	public Component getControlComponent();
}
