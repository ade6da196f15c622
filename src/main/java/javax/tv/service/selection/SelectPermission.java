package javax.tv.service.selection;

import java.security.Permission;

import javax.tv.locator.Locator;

/**
 * Permission to select the service a locator references. The name is the locator's external
 * form, or "*" for every locator. The actions are "own" (select in the caller's own service
 * context) or "*" (any service context), and "*" implies "own".
 */
public final class SelectPermission extends Permission {

	private String actions;

	public SelectPermission(Locator locator, String actions) {
		// A null locator throws NullPointerException here.
		this(locator.toExternalForm(), actions);
	}

	/**
	 * actions must not be null, because implies, equals and hashCode call methods on it.
	 */
	public SelectPermission(String locator, String actions) {
		super(locator);
		// The string given is kept as it is: the security manager compares getActions() with "own"
		// and "*".
		this.actions = actions;
	}

	/**
	 * Both parts must be implied: the name is "*" or equal, and the actions are "*" or equal. So
	 * ("*", "*") implies ("x", "own"), but ("x", "own") does not imply ("x", "*").
	 */
	public boolean implies(Permission p) {
		if (!(p instanceof SelectPermission))
			return false;
		SelectPermission other = (SelectPermission) p;
		return (getName().equals("*") || getName().equals(other.getName()))
				&& (actions.equals("*") || actions.equals(other.actions));
	}

	public boolean equals(Object other) {
		if (!(other instanceof SelectPermission))
			return false;
		SelectPermission p = (SelectPermission) other;
		// Names and actions must both match exactly. hashCode XORs the hashes of the same two, so
		// equal permissions hash alike.
		return getName().equals(p.getName()) && actions.equals(p.actions);
	}

	public int hashCode() {
		return getName().hashCode() ^ actions.hashCode();
	}

	public String getActions() {
		return actions;
	}
}
