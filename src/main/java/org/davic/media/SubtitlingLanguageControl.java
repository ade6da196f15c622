/*
 * A JMF control that turns subtitles on or off, lists the available languages, and selects a
 * language by name or selects the default; setSubtitling returns a boolean.
 */
package org.davic.media;

import javax.media.Control;

public interface SubtitlingLanguageControl extends Control {

	public boolean isSubtitlingOn();

	public boolean setSubtitling(boolean on);

	public String[] listAvailableLanguages();

	public void selectLanguage(String language) throws LanguageNotAvailableException, NotAuthorizedException;

	public String getCurrentLanguage();

	public String selectDefaultLanguage() throws NotAuthorizedException;
}
