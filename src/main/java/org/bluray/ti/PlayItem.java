package org.bluray.ti;

import javax.tv.service.SIElement;
import javax.tv.service.navigation.ServiceComponent;

/**
 * A play item of a playlist.
 */
public interface PlayItem extends SIElement {

	/**
	 * Each stream of the item as a ServiceComponent.
	 */
	public ServiceComponent[] getComponents();
}
