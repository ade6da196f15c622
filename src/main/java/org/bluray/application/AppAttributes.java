/*
 * DVB application attributes, plus whether the application is bound to the disc.
 */
package org.bluray.application;

public interface AppAttributes extends org.dvb.application.AppAttributes
{
	public boolean isDiscBound();
}
