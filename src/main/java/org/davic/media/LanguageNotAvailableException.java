/*
 * Thrown by selectLanguage when the requested language is not available.
 */
package org.davic.media;

public class LanguageNotAvailableException extends Exception {

	public LanguageNotAvailableException() {
		super();
	}

	public LanguageNotAvailableException(String reason) {
		super(reason);
	}
}
