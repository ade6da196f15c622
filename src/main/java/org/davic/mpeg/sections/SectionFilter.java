package org.davic.mpeg.sections;

/**
 * The base of the section filters.
 */
public abstract class SectionFilter {

	/**
	 * Package-private, so only classes of this package can subclass it.
	 */
	SectionFilter() {
	}
}
