/*
 * Implements a subtitling language control where only the on/off switch does real work, in native
 * code, while the language query and selection methods are inert.
 */
package com.syrafen.davic.media;

import java.awt.Component;

import org.davic.media.LanguageNotAvailableException;
import org.davic.media.NotAuthorizedException;
import org.davic.media.SubtitlingLanguageControl;

public class SubtitlingLanguageControlImpl implements SubtitlingLanguageControl
{
	public Component getControlComponent()
	{
		return null;
	}

	// subtitling on/off state is handled natively
	native public boolean isSubtitlingOn();
	native public boolean setSubtitling( boolean on );

	// language selection is not supported
	public String[] listAvailableLanguages() {
		// Callers get null rather than an empty array, so they must check it before iterating.
		return null;
	}
	
	public void selectLanguage(String language) throws LanguageNotAvailableException, NotAuthorizedException {
		// Any language, including null, is accepted and ignored without throwing either declared
		// exception.
		return;
	}

	public String getCurrentLanguage() {
		return null;
	}
	
	public String selectDefaultLanguage() throws NotAuthorizedException {	
		return null;
	}

} // end class SubtitlingLanguageControlImpl
