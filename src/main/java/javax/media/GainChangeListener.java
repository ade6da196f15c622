/*
 * A listener whose gainChange takes a GainChangeEvent; GainControl adds and removes these.
 */
package javax.media;

import java.util.EventListener;

public interface GainChangeListener extends EventListener {

	public void gainChange(GainChangeEvent event);
}
