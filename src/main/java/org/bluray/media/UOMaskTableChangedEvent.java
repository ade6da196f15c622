/*
 * Reports that the mask table of a UOMaskTableControl changed, with that control as the source.
 */
package org.bluray.media;

import java.util.EventObject;

public class UOMaskTableChangedEvent extends EventObject {

	public UOMaskTableChangedEvent(UOMaskTableControl control) {
		super(control);
	}
}
