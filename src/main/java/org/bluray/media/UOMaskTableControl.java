/*
 * A JMF control whose listeners hear of mask table changes and of masked operations.
 */
package org.bluray.media;

import javax.media.Control;

public interface UOMaskTableControl extends Control {

	public void addUOMaskTableEventListener(UOMaskTableListener listener);

	public void removeUOMaskTableEventListener(UOMaskTableListener listener);
}
