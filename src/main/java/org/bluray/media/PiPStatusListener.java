/*
 * Receives the picture-in-picture status events of a PiPControl.
 */
package org.bluray.media;

import java.util.EventListener;

public interface PiPStatusListener extends EventListener {

	public void piPStatusChange(PiPStatusEvent event);
}
