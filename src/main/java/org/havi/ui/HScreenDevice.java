package org.havi.ui;

import java.awt.Dimension;
import java.util.Vector;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.havi.ui.event.HScreenConfigurationEvent;
import org.havi.ui.event.HScreenConfigurationListener;

/**
 * Base of the screen devices: holds the reserving client and the configuration listeners, and
 * scores configurations against templates.
 */
public abstract class HScreenDevice implements ResourceProxy {
	private ResourceClient client;
	private Vector listeners = new Vector();

	/** Added to the strength for each preferred preference a configuration meets. */
	private static final int STRENGTH_INCREMENT = 1 << 16;

	/**
	 * Abstract: the graphics, video and background devices extend it.
	 */
	protected HScreenDevice() {
	}

	public abstract String getIDstring();

	public abstract Dimension getScreenAspectRatio();

	public synchronized ResourceClient getClient() {
		return client;
	}

	/**
	 * Reserves the device for client; a device held by another client is taken over only when
	 * that client agrees to release it.
	 */
	public synchronized boolean reserveDevice(ResourceClient client) {
		// The holder re-reserving succeeds without being asked; another holder gets requestRelease
		// with null data.
		if (this.client != null && this.client != client && !this.client.requestRelease(this, null))
			return false;
		this.client = client;
		return true;
	}

	public synchronized void releaseDevice() {
		// Clears the holder without telling it.
		client = null;
	}

	public void addScreenConfigurationListener(HScreenConfigurationListener l) {
		// A listener added twice is still called only once.
		if (!listeners.contains(l))
			listeners.addElement(l);
	}

	protected void notifyScreenConfigListeners() {
		HScreenConfigurationEvent e = new HScreenConfigurationEvent(this);
		// A snapshot, so a listener that adds listeners while being told does not disturb the
		// loop.
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++) {
			// under the checks of the listener's xlet, as EventManager calls its key listeners
			ClassLoader saved = com.syrafen.java.lang.XletClassLoader.setLoader(ls[i]);
			// finally restores the loader even when report throws; the exception then skips the
			// later listeners.
			try {
				((HScreenConfigurationListener) ls[i]).report(e);
			} finally {
				com.syrafen.java.lang.XletClassLoader.restoreLoader(saved);
			}
		}
	}

	/**
	 * -1 when the configuration breaks a required (or required-not) preference, otherwise the sum
	 * of the increments of the preferred (or preferred-not) ones it meets. Only pixel resolution
	 * and screen rectangle are judged here; other preferences are left to the subclasses.
	 */
	protected int getMatchStrength(HScreenConfiguration conf, HScreenConfigTemplate template) {
		int strength = 0;
		// Worked example: PREFERRED resolution and PREFERRED_NOT rectangle both met give 2 * 65536
		// = 131072.
		for (int pref = HScreenConfigTemplate.PIXEL_RESOLUTION; pref <= HScreenConfigTemplate.SCREEN_RECTANGLE; pref++) {
			int prio = template.getPreferencePriority(pref);
			if (prio == HScreenConfigTemplate.DONT_CARE)
				continue;
			Object want = template.getPreferenceObject(pref);
			boolean met;
			if (pref == HScreenConfigTemplate.PIXEL_RESOLUTION) {
				// A null wanted object never equals a Dimension, so it counts as not met.
				met = conf.getPixelResolution().equals(want);
			} else {
				HScreenRectangle a = conf.getScreenArea();
				HScreenRectangle b = (HScreenRectangle) want;
				// Exact float comparison; a null wanted rectangle never matches, so REQUIRED with
				// no object rejects all.
				met = b != null && a.x == b.x && a.y == b.y && a.width == b.width && a.height == b.height;
			}
			if ((prio == HScreenConfigTemplate.REQUIRED && !met) || (prio == HScreenConfigTemplate.REQUIRED_NOT && met))
				return -1;
			if ((prio == HScreenConfigTemplate.PREFERRED && met) || (prio == HScreenConfigTemplate.PREFERRED_NOT && !met))
				strength += STRENGTH_INCREMENT;
		}
		return strength;
	}

	/** The first of the strongest matching configurations, or null when none matches. */
	HScreenConfiguration getBestMatch(HScreenConfiguration[] confs, HScreenConfigTemplate template) {
		HScreenConfiguration best = null;
		// Starting at -1 lets a score of 0 win while rejected ones never do; strict > keeps the
		// first of equals.
		int bestStrength = -1;
		for (int i = 0; i < confs.length; i++) {
			int s = getMatchStrength(confs[i], template);
			if (s > bestStrength) {
				bestStrength = s;
				best = confs[i];
			}
		}
		return best;
	}
}
