/*
 * Callback through which a receiver is handed each UserEvent.
 */
package org.dvb.event;

import java.util.EventListener;

public interface UserEventListener extends EventListener
{
	public void userEventReceived(UserEvent e);
}
