package org.bluray.ti;

import javax.tv.service.SIElement;

/**
 * A playlist of the disc.
 */
public interface PlayList extends SIElement {

	public int getId();

	public String getFileName();

	/**
	 * The play items of this playlist as an array.
	 */
	public PlayItem[] getPlayItems();
}
