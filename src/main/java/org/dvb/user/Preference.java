package org.dvb.user;

import java.util.Vector;

/** A named user preference with its values, the most favourite first. */
public abstract class Preference {
	String mName;
	Vector mValues = new Vector();

	protected Preference(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	/**
	 * False until add or setMostFavourite has been called.
	 */
	public boolean hasValue() {
		return !mValues.isEmpty();
	}

	/** Adds value at the end of the list (moving it there when already present). */
	public void add(String value) {
		mValues.removeElement(value);
		mValues.addElement(value);
	}

	/**
	 * A copy, so callers cannot reorder the stored list.
	 */
	public String[] getFavourites() {
		String[] values = new String[mValues.size()];
		mValues.copyInto(values);
		return values;
	}

	/** The first value, or null when there is none. */
	public String getMostFavourite() {
		return mValues.isEmpty() ? null : (String) mValues.elementAt(0);
	}

	/** Moves value to the front of the list, inserting it when absent. */
	public void setMostFavourite(String value) {
		mValues.removeElement(value);
		mValues.insertElementAt(value, 0);
	}
}
