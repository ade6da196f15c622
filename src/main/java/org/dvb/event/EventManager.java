package org.dvb.event;

import java.awt.event.KeyEvent;
import java.util.Vector;

import org.davic.resources.ResourceClient;

/**
 * Holds the xlets' user-event registrations: shared listeners, exclusive listeners and exclusive
 * reservations for AWT delivery. BDJEventManager asks it how to route each remote key.
 */
public class EventManager
{
	/**
	 * Created when the class loads, so getInstance needs no lock.
	 */
	private static final EventManager mInstance = new EventManager();

	// One registration: the events are those of the repository when the registration was made.
	private static class Entry
	{
		UserEventListener listener;	// null for an AWT reservation
		ResourceClient client;		// null for a shared listener
		UserEventRepository repository;
		UserEvent[] events;

		Entry(UserEventListener listener, ResourceClient client, UserEventRepository repository)
		{
			this.listener = listener;
			this.client = client;
			this.repository = repository;
			this.events = repository.getUserEvent();
		}

		/**
		 * Only key events match. The type is compared with the AWT event id and the code with the
		 * key code. Modifiers are not compared, so a registration matches a key with any
		 * modifiers.
		 */
		boolean matches(KeyEvent e)
		{
			for (int i = 0; i < events.length; i++)
			{
				if (events[i].getFamily() == UserEvent.UEF_KEY_EVENT && events[i].getType() == e.getID()
						&& events[i].getCode() == e.getKeyCode())
				{
					return true;
				}
			}
			return false;
		}

		/**
		 * Two registrations overlap when they share one event of the same family, type and code.
		 * As in matches, modifiers play no part.
		 */
		boolean overlaps(Entry other)
		{
			for (int i = 0; i < events.length; i++)
			{
				for (int j = 0; j < other.events.length; j++)
				{
					if (events[i].getFamily() == other.events[j].getFamily()
							&& events[i].getType() == other.events[j].getType()
							&& events[i].getCode() == other.events[j].getCode())
					{
						return true;
					}
				}
			}
			return false;
		}
	}

	private Vector mShared = new Vector();		// shared listeners
	private Vector mExclusive = new Vector();	// exclusive listeners
	private Vector mAWT = new Vector();			// exclusive reservations for AWT delivery

	protected EventManager()
	{
	}

	public static EventManager getInstance()
	{
		return mInstance;
	}

	/**
	 * Shared listeners never conflict. A listener added twice has two entries and is told twice
	 * for each key.
	 */
	public synchronized void addUserEventListener(UserEventListener listener, UserEventRepository userEvents)
	{
		mShared.addElement(new Entry(listener, null, userEvents));
	}

	/**
	 * Not synchronized as a whole. reserve takes the lock itself and releases it while asking
	 * holders.
	 */
	public boolean addUserEventListener(UserEventListener listener, ResourceClient client, UserEventRepository userEvents)
	{
		return reserve(mExclusive, new Entry(listener, client, userEvents));
	}

	/**
	 * Drops the listener's shared and exclusive registrations. AWT reservations stay, because they
	 * have no listener.
	 */
	public synchronized void removeUserEventListener(UserEventListener listener)
	{
		remove(mShared, listener, null);
		remove(mExclusive, listener, null);
	}

	public boolean addExclusiveAccessToAWTEvent(ResourceClient client, UserEventRepository userEvents)
	{
		return reserve(mAWT, new Entry(null, client, userEvents));
	}

	/**
	 * Drops every AWT reservation of the client, whatever its events.
	 */
	public synchronized void removeExclusiveAccessToAWTEvent(ResourceClient client)
	{
		remove(mAWT, null, client);
	}

	/** Drops every registration whose listener or client was loaded by the loader: the host does this when an xlet ends. */
	public synchronized void removeAll(ClassLoader loader)
	{
		// An entry's owner is its listener, or its client when there is no listener. Entries whose
		// owner came from another loader stay.
		Vector[] lists = { mShared, mExclusive, mAWT };
		for (int l = 0; l < lists.length; l++)
		{
			// Walks from the end, so removing an entry does not skip the one after it.
			for (int i = lists[l].size() - 1; i >= 0; i--)
			{
				Entry entry = (Entry)lists[l].elementAt(i);
				Object owner = entry.listener != null ? entry.listener : entry.client;
				if (owner.getClass().getClassLoader() == loader)
				{
					lists[l].removeElementAt(i);
				}
			}
		}
	}

	/**
	 * True when an exclusive listener or an AWT reservation holds the key. Shared listeners do not
	 * count.
	 */
	public synchronized boolean isKeyEventExclusive(KeyEvent e)
	{
		return find(mExclusive, e) != null || find(mAWT, e) != null;
	}

	public synchronized boolean isExclusiveAccessToAWTEvent(KeyEvent e)
	{
		return find(mAWT, e) != null;
	}

	public synchronized boolean isKeyEventRegistered(KeyEvent e)
	{
		return find(mShared, e) != null;
	}

	/**
	 * Not synchronized here, because fire copies its targets under the lock.
	 */
	public void fireExclusiveUserEvent(Object source, KeyEvent e)
	{
		fire(mExclusive, source, e);
	}

	public void fireUserEvent(Object source, KeyEvent e)
	{
		fire(mShared, source, e);
	}

	/**
	 * An exclusive reservation is granted when no other client holds one of its events, or when
	 * every such holder agrees to release it.
	 */
	private boolean reserve(Vector list, Entry entry)
	{
		// Conflicts are gathered from both exclusive lists, whichever list the new entry joins. An
		// exclusive listener and an AWT reservation for the same key by different clients
		// therefore clash.
		Vector holders = new Vector();
		synchronized (this)
		{
			collectConflicts(mExclusive, entry, holders);
			collectConflicts(mAWT, entry, holders);
		}
		// The holders are asked outside the lock, because they may call back into this manager.
		for (int i = 0; i < holders.size(); i++)
		{
			Entry holder = (Entry)holders.elementAt(i);
			// The holder's repository is passed as the proxy. One refusal ends the request.
			// Holders asked before it agreed, but they keep their registrations, because nothing
			// is removed yet.
			if (!holder.client.requestRelease(holder.repository, null))
			{
				return false;
			}
		}
		// The lock was released while asking, so the lists may have changed. removeElement does
		// nothing for an entry that is already gone.
		synchronized (this)
		{
			for (int i = 0; i < holders.size(); i++)
			{
				// A holder sits in one list only. Removing from both spares tracking which one.
				mExclusive.removeElement(holders.elementAt(i));
				mAWT.removeElement(holders.elementAt(i));
			}
			// The repository records the client that now holds its events.
			entry.repository.mClient = entry.client;
			list.addElement(entry);
		}
		return true;
	}

	private static void collectConflicts(Vector list, Entry entry, Vector holders)
	{
		for (int i = 0; i < list.size(); i++)
		{
			Entry other = (Entry)list.elementAt(i);
			// Compared by identity. A client's own registrations never conflict, so it can widen
			// its reservation without being asked.
			if (other.client != entry.client && other.overlaps(entry))
			{
				holders.addElement(other);
			}
		}
	}

	/**
	 * A null listener or client matches nothing, so passing one as null removes by the other
	 * alone. Walks backwards so removal skips nothing.
	 */
	private static void remove(Vector list, UserEventListener listener, ResourceClient client)
	{
		for (int i = list.size() - 1; i >= 0; i--)
		{
			Entry entry = (Entry)list.elementAt(i);
			if ((listener != null && entry.listener == listener) || (client != null && entry.client == client))
			{
				list.removeElementAt(i);
			}
		}
	}

	/**
	 * Returns the first match in list order, or null.
	 */
	private static Entry find(Vector list, KeyEvent e)
	{
		for (int i = 0; i < list.size(); i++)
		{
			Entry entry = (Entry)list.elementAt(i);
			if (entry.matches(e))
			{
				return entry;
			}
		}
		return null;
	}

	/**
	 * Targets are copied under the lock and called after it. Listeners therefore run without the
	 * manager's lock and may change registrations, and the change is seen from the next key on.
	 */
	private void fire(Vector list, Object source, KeyEvent e)
	{
		Vector targets = new Vector();
		synchronized (this)
		{
			for (int i = 0; i < list.size(); i++)
			{
				Entry entry = (Entry)list.elementAt(i);
				if (entry.matches(e))
				{
					// Only mShared and mExclusive are fired, so the null listener of an AWT
					// reservation never lands here.
					targets.addElement(entry.listener);
				}
			}
		}
		// One UserEvent goes to every target. It is built from the key event's id, code, modifiers
		// and time.
		UserEvent event = new UserEvent(source, UserEvent.UEF_KEY_EVENT, e.getID(), e.getKeyCode(), e.getModifiers(), e.getWhen());
		for (int i = 0; i < targets.size(); i++)
		{
			UserEventListener listener = (UserEventListener)targets.elementAt(i);
			// setLoader is given the listener before the call, and the loader it returns is
			// restored afterwards, even when the listener throws. A throwing listener still stops
			// the targets after it.
			ClassLoader saved = com.syrafen.java.lang.XletClassLoader.setLoader(listener);
			try
			{
				listener.userEventReceived(event);
			}
			finally
			{
				com.syrafen.java.lang.XletClassLoader.restoreLoader(saved);
			}
		}
	}
}
