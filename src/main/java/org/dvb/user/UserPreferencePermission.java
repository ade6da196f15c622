package org.dvb.user;

import java.security.BasicPermission;

/** Permission to "read" or "write" user preferences. */
public class UserPreferencePermission extends BasicPermission {
	/**
	 * BasicPermission: the name alone decides implies, with no actions list.
	 */
	public UserPreferencePermission(String name) {
		super(name);
	}
}
