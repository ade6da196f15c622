/*
 * Holds a locator URL string and hands it back unchanged from toString and toExternalForm, with no
 * transformations.
 */
package org.davic.net;

public abstract class Locator implements javax.tv.locator.Locator {
	String mUrl;
	private Locator() {
		
	}
	public Locator(String url) {
		mUrl = url;
	}

	public String toString() {
		return mUrl;
	}

	public boolean hasMultipleTransformations() {
		return false;
	}

	public String toExternalForm() {
		return mUrl;
	}

}
