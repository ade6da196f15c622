package javax.tv.util;

import java.util.Vector;

/**
 * When a timer goes off, and whom it tells. An absolute spec goes off once at its time (ms since
 * the epoch); a delayed spec goes off after its time (ms), and again every time ms when it
 * repeats: at a fixed rate when regular, else that long after the previous notification.
 * A new spec is absolute, not repeating, regular, at time 0.
 */
public class TVTimerSpec {

	private boolean absolute = true;
	private boolean repeat = false;
	private boolean regular = true;
	private long time = 0;
	private Vector listeners = new Vector();

	public TVTimerSpec() {
	}

	/**
	 * Null is refused here, so notifyListeners never meets a null listener. Nothing stops
	 * duplicates: a listener added twice is told twice.
	 */
	public void addTVTimerWentOffListener(TVTimerWentOffListener l) {
		if (l == null)
			throw new NullPointerException();
		listeners.addElement(l);
	}

	public void setAbsolute(boolean absolute) {
		this.absolute = absolute;
	}

	public boolean isAbsolute() {
		return absolute;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public void setRegular(boolean regular) {
		this.regular = regular;
	}

	public boolean isRegular() {
		return regular;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}

	/**
	 * Also clears repeat, so a spec set here goes off once. The regular flag is left as it was.
	 */
	public void setAbsoluteTime(long when) {
		absolute = true;
		repeat = false;
		time = when;
	}

	/**
	 * Clears repeat as well. For a repeating delay, call setRepeat(true) after this, not before.
	 */
	public void setDelayTime(long delay) {
		absolute = false;
		repeat = false;
		time = delay;
	}

	/**
	 * Tells every listener, in the order they were added, that this spec went off.
	 */
	public void notifyListeners(TVTimer source) {
		// Works on a copy of the listeners, so a listener added during this round is first told
		// next time.
		Object[] l = listeners.toArray();
		// One event object is shared by every listener of this round.
		TVTimerWentOffEvent e = new TVTimerWentOffEvent(source, this);
		for (int i = 0; i < l.length; i++)
			((TVTimerWentOffListener) l[i]).timerWentOff(e);
	}
}
