/*
 * Its one callback receives a plain EventObject, so receivers check its concrete type.
 */
package org.dvb.media;

import java.util.EventListener;
import java.util.EventObject;

public interface SubtitleListener extends EventListener {

	public void subtitleStatusChanged(EventObject event);
}
