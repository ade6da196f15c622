/*
 * The four title types, HDMV or BD-J and movie or interactive, as ServiceType values named after
 * their constants; subclasses can add more through the protected constructor.
 */
package org.bluray.ti;

import javax.tv.service.ServiceType;

/**
 * The types of a title.
 */
public class TitleType extends ServiceType {

	public static final TitleType HDMV_MOVIE = new TitleType("HDMV_MOVIE");

	public static final TitleType HDMV_INTERACTIVE = new TitleType("HDMV_INTERACTIVE");

	public static final TitleType BDJ_MOVIE = new TitleType("BDJ_MOVIE");

	public static final TitleType BDJ_INTERACTIVE = new TitleType("BDJ_INTERACTIVE");

	protected TitleType(String name) {
		super(name);
	}
}
