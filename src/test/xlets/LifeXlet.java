/*
 * Keeps its context in initXlet and does all its setup in the first startXlet. That setup covers
 * key listeners and AWT exclusivity, a focusable AWT component, an IXC binding, a timer and a
 * report of its own app attributes. Later starts, after a pause and resume, only report "resumed".
 * Every report goes to HostFixture.events. An exception during setup is reported rather than
 * thrown, so the steps before it stay in effect.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.rmi.Remote;
import java.util.Arrays;
import java.util.Enumeration;

import javax.tv.util.TVTimer;
import javax.tv.util.TVTimerSpec;
import javax.tv.util.TVTimerWentOffEvent;
import javax.tv.util.TVTimerWentOffListener;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.dvb.application.AppAttributes;
import org.dvb.application.AppsDatabase;
import org.dvb.application.CurrentServiceFilter;
import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.dvb.event.UserEventListener;
import org.dvb.event.UserEventRepository;
import org.dvb.io.ixc.IxcRegistry;
import org.dvb.test.DVBTest;

import com.renvira.havi.ui.port.generic.Screen;

import bdjhost.HostFixture;

/**
 * Uses keys, IXC, a timer, its attributes and the test log, and reports to the test. Keys: '1'
 * (49) to a shared DVB listener and AWT, '2' (50) reserved for AWT, '3' (51) reserved for an
 * exclusive DVB listener; the release of 'R' (82) removes those three. Another shared listener
 * (kept) has '2', 'T' (84), whose press terminates, 'P' (80), whose press pauses and asks to be
 * resumed, and 'D' (68), whose press destroys the xlet. Each start reports a sleeping thread.
 */
public class LifeXlet implements Xlet, ResourceClient {
	/**
	 * Bound under "svc" so the lookup can be checked to return this very object.
	 */
	public static class Svc implements Remote {
	}

	private XletContext context;
	/**
	 * Set on the first start, before any registration, so a resumed start does not register
	 * listeners a second time.
	 */
	private boolean started;
	private final EventManager em = EventManager.getInstance();

	private final UserEventListener shared = new UserEventListener() {
		public void userEventReceived(UserEvent e) {
			report("dvb " + e.getType() + " " + e.getCode());
			// Only the release of 82 acts, and the press is just reported. The three removals end
			// every reservation made for keys 49 to 51.
			if (e.getCode() == 82 && e.getType() == KeyEvent.KEY_RELEASED) {
				em.removeUserEventListener(shared);
				em.removeUserEventListener(exclusive);
				em.removeExclusiveAccessToAWTEvent(LifeXlet.this);
			}
		}
	};

	private final UserEventListener exclusive = new UserEventListener() {
		public void userEventReceived(UserEvent e) {
			report("exclusive " + e.getType() + " " + e.getCode());
		}
	};

	static void report(Object o) {
		HostFixture.events.add(o);
	}

	/**
	 * A repository named "life" holding each given key code once per call to addKey.
	 */
	static UserEventRepository keys(int... codes) {
		UserEventRepository r = new UserEventRepository("life");
		for (int c : codes)
			r.addKey(c);
		return r;
	}

	public void initXlet(XletContext c) {
		context = c;
	}

	public void startXlet() {
		// each start reports a thread of its own that sleeps until it is interrupted
		Thread sleeper = new Thread() {
			public void run() {
				try {
					Thread.sleep(60000);
				} catch (InterruptedException e) {
				}
			}
		};
		sleeper.start();
		// The thread object itself is reported, so the reader of the events holds it.
		report(sleeper);
		if (started) {
			report("resumed");
			return;
		}
		started = true;
		try {
			em.addUserEventListener(shared, keys(49, 50, 51, 82));
			// Exclusive AWT access to key 50 is held for this ResourceClient. requestRelease
			// returns false, so it declines when asked to give it up.
			em.addExclusiveAccessToAWTEvent(this, keys(50));
			// The exclusive listener for key 51 is also tied to this resource client.
			em.addUserEventListener(exclusive, this, keys(51));
			em.addUserEventListener(new UserEventListener() {
				public void userEventReceived(UserEvent e) {
					report("kept " + e.getType() + " " + e.getCode());
					try {
						// Releases are reported and then ignored. Only presses act.
						if (e.getType() != KeyEvent.KEY_PRESSED)
							return;
						if (e.getCode() == 84) {
							DVBTest.terminate("life", DVBTest.PASS);
						} else if (e.getCode() == 80) {
							// The xlet tells the manager it has paused, then asks to be resumed,
							// which leads to startXlet again and "resumed".
							context.notifyPaused();
							context.resumeRequest();
						} else if (e.getCode() == 68) {
							context.notifyDestroyed();
						}
					} catch (Exception x) {
						report(x);
					}
				}
			}, keys(50, 84, 80, 68));
			// Component is abstract, so an empty subclass is used.
			final Component c = new Component() {
			};
			c.setFocusable(true);
			c.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					report("awt " + e.getID() + " " + e.getKeyCode());
				}

				public void keyReleased(KeyEvent e) {
					report("awt " + e.getID() + " " + e.getKeyCode());
				}
			});
			c.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					report("focus");
				}
			});
			// Added on the AWT event thread at index 0 of the frame's first child, which must be a
			// Container.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					((Container) Screen.getFrame().getComponent(0)).add(c, 0);
					c.setBounds(0, 0, 10, 10);
					c.requestFocus();
				}
			});

			Svc svc = new Svc();
			IxcRegistry.bind(context, "svc", svc);
			// The full name uses organisation 56789abc and app 1, so true needs this xlet to run
			// as that app.
			report("ixc " + (IxcRegistry.lookup(context, "/56789abc/1/svc") == svc) + " "
					+ Arrays.toString(IxcRegistry.list(context)));

			final TVTimerSpec spec = new TVTimerSpec();
			spec.setDelayTime(100);
			spec.addTVTimerWentOffListener(new TVTimerWentOffListener() {
				public void timerWentOff(TVTimerWentOffEvent e) {
					// Reports whether the event carries the same spec object that was scheduled.
					report("timer " + (e.getTimerSpec() == spec));
				}
			});
			TVTimer.getTimer().scheduleTimerSpec(spec);

			// The first app of the current service. hasMoreElements reports whether others follow.
			Enumeration apps = AppsDatabase.getAppsDatabase().getAppAttributes(new CurrentServiceFilter());
			AppAttributes a = (AppAttributes) apps.nextElement();
			report("app " + a.getName() + " " + Integer.toHexString(a.getIdentifier().getOID()) + " "
					+ Integer.toHexString(a.getIdentifier().getAID()) + " " + Arrays.toString(a.getProfiles()) + " "
					+ Arrays.toString(a.getVersions("mhp.profile.interactive_broadcast")) + " " + apps.hasMoreElements());

			DVBTest.log("life", "started");
			DVBTest.prompt("life", 1, "ready");
		} catch (Exception e) {
			report(e);
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}

	public boolean requestRelease(ResourceProxy proxy, Object requestData) {
		return false;
	}

	public void release(ResourceProxy proxy) {
	}

	public void notifyRelease(ResourceProxy proxy) {
	}
}
