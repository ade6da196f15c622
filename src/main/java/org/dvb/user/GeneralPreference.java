package org.dvb.user;

/** A preference of the given name, for reading and writing through UserPreferenceManager. */
public class GeneralPreference extends Preference {
	/**
	 * The name alone picks which preference is read or written.
	 */
	public GeneralPreference(String name) {
		super(name);
	}
}
