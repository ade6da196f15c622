/*
 * A JMF control that switches the playlist being played, chosen by locator or by PlayList, and
 * reports the current playlist as a locator.
 */
package org.bluray.media;

import javax.media.Control;
import javax.tv.locator.InvalidLocatorException;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayList;

public interface PlayListChangeControl extends Control {

	public void selectPlayList(BDLocator locator) throws InvalidPlayListException, InvalidLocatorException;

	public void selectPlayList(PlayList playList) throws InvalidPlayListException;

	public BDLocator getCurrentPlayList();
}
