/*
 * Receives one UserPreferenceChangeEvent for each preference that is written.
 */
package org.dvb.user;

import java.util.EventListener;

public interface UserPreferenceChangeListener extends EventListener {
	void receiveUserPreferenceChangeEvent(UserPreferenceChangeEvent e);
}
