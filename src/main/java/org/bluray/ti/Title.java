package org.bluray.ti;

import javax.tv.service.Service;

/**
 * A title of the disc, presented as a service.
 */
public interface Title extends Service {

	public PlayList[] getPlayLists();

	/**
	 * Returns playlist numbers as ints, not PlayList objects.
	 */
	public int[] getAccessiblePlayLists();

	public boolean hasAutoPlayList();
}
