/*
 * Thrown by getVersions when the profile it is given is not accepted.
 */
package org.dvb.application;

public class IllegalProfileParameterException extends Exception
{
	public IllegalProfileParameterException()
	{
	}
}
