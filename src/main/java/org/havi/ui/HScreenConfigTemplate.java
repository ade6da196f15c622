/*
 * Keeps a priority and an optional value object for each preference id, in two HashMaps keyed by
 * the boxed id. HScreenDevice.getMatchStrength reads both when it scores a configuration.
 */
package org.havi.ui;

import java.util.HashMap;

/**
 * Preferences (by id) with their priority and value; a preference never set is DONT_CARE.
 */
public abstract class HScreenConfigTemplate {
	/**
	 * Priorities run from REQUIRED, which is 1, to REQUIRED_NOT, which is 5; preference ids use a
	 * separate range.
	 */
	public static final int REQUIRED = 1;
	public static final int PREFERRED = 2;
	public static final int DONT_CARE = 3;
	public static final int PREFERRED_NOT = 4;
	public static final int REQUIRED_NOT = 5;

	public static final int PIXEL_RESOLUTION = 8;
	public static final int SCREEN_RECTANGLE = 9;

	private HashMap priorities = new HashMap();
	private HashMap objects = new HashMap();

	protected HScreenConfigTemplate() {
	}

	/**
	 * Setting a preference again replaces its priority but keeps any value object set before.
	 */
	public void setPreference(int preference, int priority) {
		priorities.put(Integer.valueOf(preference), Integer.valueOf(priority));
	}

	public void setPreference(int preference, Object object, int priority) {
		setPreference(preference, priority);
		objects.put(Integer.valueOf(preference), object);
	}

	public int getPreferencePriority(int preference) {
		// For example, if only PIXEL_RESOLUTION was set to REQUIRED, then asking about
		// SCREEN_RECTANGLE gives 3, DONT_CARE.
		Integer p = (Integer) priorities.get(Integer.valueOf(preference));
		return p == null ? DONT_CARE : p.intValue();
	}

	/**
	 * Null when no value was given; getMatchStrength then counts the preference as not met.
	 */
	public Object getPreferenceObject(int preference) {
		return objects.get(Integer.valueOf(preference));
	}
}
