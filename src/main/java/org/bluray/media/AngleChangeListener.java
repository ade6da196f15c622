/*
 * Receives the angle changes that an AngleControl reports.
 */
package org.bluray.media;

import java.util.EventListener;

public interface AngleChangeListener extends EventListener {

	public void angleChange(AngleChangeEvent event);
}
