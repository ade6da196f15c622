/*
 * Keeps a process-wide registry of rating dimensions. The names vector lists each name once, in
 * first-registration order, and the dimensions table maps each name to its latest instance. Each
 * instance stores its level descriptions as name and description pairs, indexed by level in the
 * order they were added.
 */
package com.syrafen.bluray.service;

import java.util.Hashtable;
import java.util.Vector;

import javax.tv.service.RatingDimension;
import javax.tv.service.SIException;

/**
 * A rating dimension with its level descriptions. Building one registers it under its name; a
 * later dimension of the same name replaces the earlier one.
 */
public class RatingDimensionImpl implements RatingDimension {

	private static Vector names = new Vector();
	private static Hashtable dimensions = new Hashtable();

	private String name;
	private Vector levels = new Vector();

	public RatingDimensionImpl(String dimensionName) {
		name = dimensionName;
		synchronized (dimensions) {
			// The contains check keeps names free of duplicates; a re-registered name keeps its
			// first position, while put replaces the mapped instance.
			if (!names.contains(name))
				names.addElement(name);
			dimensions.put(name, this);
		}
	}

	public void addRatingLevelDescription(String levelName, String description) {
		levels.addElement(new String[] { levelName, description });
	}

	public static String[] getSupportedDimensions() {
		synchronized (dimensions) {
			String[] r = new String[names.size()];
			names.copyInto(r);
			return r;
		}
	}

	public static RatingDimension getRatingDimension(String name) {
		return (RatingDimension) dimensions.get(name);
	}

	public String getDimensionName() {
		return name;
	}

	public short getNumberOfLevels() {
		return (short) levels.size();
	}

	public String[] getRatingLevelDescription(short ratingLevel) throws SIException {
		if (ratingLevel < 0 || ratingLevel >= levels.size())
			throw new SIException("Rating level " + ratingLevel + " not found.");
		// A clone is returned, so callers cannot edit the stored pair.
		return ((String[]) levels.elementAt(ratingLevel)).clone();
	}
}
