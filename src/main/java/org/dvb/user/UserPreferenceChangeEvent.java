package org.dvb.user;

import java.util.EventObject;

/** Tells that the preference of the given name has been written. */
public class UserPreferenceChangeEvent extends EventObject {
	public UserPreferenceChangeEvent(String preferenceName) {
		super(preferenceName);
	}

	/**
	 * The name is the event source, so getSource gives the same string.
	 */
	public String getName() {
		return (String) getSource();
	}
}
