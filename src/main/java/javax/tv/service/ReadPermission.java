package javax.tv.service;

import java.security.Permission;

import javax.tv.locator.Locator;

/**
 * Permission to read the service information a locator references. The name is the locator's
 * external form; "*" names every locator. There are no actions.
 */
public final class ReadPermission extends Permission {

	public ReadPermission(Locator locator) {
		// A null locator throws NullPointerException here.
		super(locator.toExternalForm());
	}

	public boolean implies(Permission p) {
		// Only the name "*" implies other names. Otherwise names must match exactly: "*" implies
		// any ReadPermission, while "a" implies only "a".
		return (p instanceof ReadPermission)
				&& (getName().equals("*") || getName().equals(p.getName()));
	}

	public boolean equals(Object other) {
		// Equality and hashCode rest on the name alone, as there are no actions.
		return (other instanceof ReadPermission) && getName().equals(((ReadPermission) other).getName());
	}

	public int hashCode() {
		return getName().hashCode();
	}

	public String getActions() {
		return "";
	}
}
