/*
 * Collects UserEvents in insertion order under the object's lock, and getUserEvent returns a
 * snapshot array that later additions do not change. addKey records a key as a pressed and a
 * released event.
 */
package org.dvb.event;

import java.awt.event.KeyEvent;
import java.util.Vector;

public class UserEventRepository extends RepositoryDescriptor
{
	private Vector mEvents = new Vector();

	public UserEventRepository(String name)
	{
		super(name);
	}

	public synchronized void addUserEvent(UserEvent event)
	{
		mEvents.addElement(event);
	}

	public synchronized UserEvent[] getUserEvent()
	{
		UserEvent[] events = new UserEvent[mEvents.size()];
		mEvents.copyInto(events);
		return events;
	}

	// A key stands for both its KEY_PRESSED and its KEY_RELEASED event.
	public synchronized void addKey(int keycode)
	{
		// Modifiers and time stay zero, so entries differ only by type and code. No duplicate
		// check is made: adding the same key twice gives four entries.
		addUserEvent(new UserEvent(this, UserEvent.UEF_KEY_EVENT, KeyEvent.KEY_PRESSED, keycode, 0, 0L));
		addUserEvent(new UserEvent(this, UserEvent.UEF_KEY_EVENT, KeyEvent.KEY_RELEASED, keycode, 0, 0L));
	}
}
