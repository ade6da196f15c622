/*
 * A named BasicPermission; the two-argument constructor drops actions and keeps only the name.
 */
package org.dvb.media;

import java.security.BasicPermission;

public class DripFeedPermission extends BasicPermission {

	public DripFeedPermission(String name) {
		super(name);
	}

	public DripFeedPermission(String name, String actions) {
		super(name);
	}
}
