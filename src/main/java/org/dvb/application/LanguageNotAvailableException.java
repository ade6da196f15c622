/*
 * Thrown by getName when no name exists in the requested language.
 */
package org.dvb.application;

public class LanguageNotAvailableException extends Exception
{
	public LanguageNotAvailableException()
	{
	}
}
