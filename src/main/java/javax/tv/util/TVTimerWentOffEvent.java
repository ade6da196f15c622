package javax.tv.util;

import java.util.EventObject;

/**
 * Sent when a TVTimerSpec goes off; the source is the TVTimer.
 */
public class TVTimerWentOffEvent extends EventObject {

	private TVTimerSpec spec;

	public TVTimerWentOffEvent(TVTimer source, TVTimerSpec spec) {
		super(source);
		this.spec = spec;
	}

	/**
	 * The spec that went off. The source of the event is the TVTimer.
	 */
	public TVTimerSpec getTimerSpec() {
		return spec;
	}
}
