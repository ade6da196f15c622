package javax.tv.util;

import java.util.EventListener;

/**
 * Is told when a TVTimerSpec goes off.
 */
public interface TVTimerWentOffListener extends EventListener {

	/**
	 * Called by TVTimerSpec.notifyListeners, once for each time the listener was added.
	 */
	public void timerWentOff(TVTimerWentOffEvent e);
}
