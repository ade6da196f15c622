/*
 * Grants control over applications while ignoring the name and actions, so any instance implies,
 * and equals, any other instance.
 */
package org.dvb.application;

import java.security.BasicPermission;
import java.security.Permission;

public final class AppsControlPermission extends BasicPermission {

	public AppsControlPermission() {
		super("AppsControlPermission");
	}

	/**
	 * A null or empty name falls back to the default name, since BasicPermission rejects both.
	 */
	public AppsControlPermission(String name, String actions) {
		    super (((name == null || name.length() == 0) ? 
		             "AppsControlPermission" : name), actions);
	}

	public String getActions() {
		return null;
	}

	public boolean implies(Permission permission) {
		if (permission == null) {
			return false;
		}
		if (permission instanceof AppsControlPermission) {
			return true;
		}
		
		return false;
	}

	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof AppsControlPermission)) {
			return false;
		} else {
			AppsControlPermission pPermission = (AppsControlPermission) obj;
			// Both sides call the same object's hashCode, which is always 0, so any
			// AppsControlPermission reaches true.
			if (obj.hashCode() == pPermission.hashCode()) {
				return true;
			} else {
				return false;
			}
		}
	}
	public int hashCode() {
		return 0;
	}
}
