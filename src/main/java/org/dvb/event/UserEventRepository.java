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

	public synchronized void removeUserEvent(UserEvent event)
	{
		mEvents.removeElement(event);
	}

	// A key stands for both its KEY_PRESSED and its KEY_RELEASED event.
	public synchronized void addKey(int keycode)
	{
		addUserEvent(new UserEvent(this, UserEvent.UEF_KEY_EVENT, KeyEvent.KEY_PRESSED, keycode, 0, 0L));
		addUserEvent(new UserEvent(this, UserEvent.UEF_KEY_EVENT, KeyEvent.KEY_RELEASED, keycode, 0, 0L));
	}

	public synchronized void removeKey(int keycode)
	{
		for (int i = mEvents.size() - 1; i >= 0; i--)
		{
			UserEvent e = (UserEvent)mEvents.elementAt(i);
			if (e.getFamily() == UserEvent.UEF_KEY_EVENT && e.getCode() == keycode)
			{
				mEvents.removeElementAt(i);
			}
		}
	}

	public void addAllNumericKeys()
	{
		for (int k = KeyEvent.VK_0; k <= KeyEvent.VK_9; k++)
		{
			addKey(k);
		}
	}

	public void addAllArrowKeys()
	{
		addKey(KeyEvent.VK_LEFT);
		addKey(KeyEvent.VK_UP);
		addKey(KeyEvent.VK_RIGHT);
		addKey(KeyEvent.VK_DOWN);
	}

	// The colour keys are VK_COLORED_KEY_0..3 (403..406) of org.havi.ui.event.HRcEvent.
	public void addAllColourKeys()
	{
		for (int k = 403; k <= 406; k++)
		{
			addKey(k);
		}
	}
}
