package org.dvb.user;

/** The values of a preference that an application can handle. */
public class Facility {
	private String preference;
	private String[] values;

	public Facility(String preference, String[] values) {
		this.preference = preference;
		this.values = values;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	String[] getFacilityValues() {
		return values;
	}
}
