/*
 * Tests one running LifeXlet from outside: its key listeners, exclusive key reservation, IXC
 * bindings, a TV timer, its AppsDatabase attributes and the test-output file. The last test
 * pauses, resumes and ends the xlet. All tests share the host started once in start(). The startup
 * list keeps the xlet's early reports, because the shared event queue is drained by later key
 * presses. Under OrderAnnotation the unannotated tests get a middle default order, so the test
 * marked Integer.MAX_VALUE, which ends the xlet, runs after them.
 */
package bdjhost;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.tv.util.TVTimer;
import javax.tv.util.TVTimerScheduleFailedException;
import javax.tv.util.TVTimerSpec;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.dvb.application.AppAttributes;
import org.dvb.application.AppsDatabase;
import org.dvb.application.CurrentServiceFilter;
import org.dvb.application.IllegalProfileParameterException;
import org.dvb.application.LanguageNotAvailableException;
import org.dvb.event.EventManager;
import org.dvb.event.UserEventRepository;
import org.dvb.io.ixc.IxcRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Test;

import com.syrafen.dvb.application.AppProxyImpl;
import com.syrafen.javax.tv.xlet.XletContextImpl;

/** Keys, IXC, timers, application attributes and the test log, for LifeXlet on a disc. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LifeTest {

	static Host host;
	/**
	 * Filled only by start() and read by tests afterwards, since those early reports are no longer
	 * in HostFixture.events.
	 */
	static final List<Object> startup = new ArrayList<Object>();

	@BeforeAll
	static void start() throws Exception {
		// HostFixture.start returns an already running host unchanged and ignores this disc text,
		// so this class relies on being the first to start the host in its JVM.
		host = HostFixture.start("disc id=ABCDEF\n"
				+ "title num=1 type=3 jar=00001 class=LifeXlet name=Life org=56789abc app=1 playlists=1\n"
				+ "playitem playlist=1 components=1:-1:0x1B:\n", "LifeXlet");
		// The xlet's reports; focus and the timer come last.
		while (!(startup.contains("focus") && startup.contains("timer true")))
			startup.add(reported(HostFixture.next()));
	}

	/**
	 * Turns a null from HostFixture.next, which comes after ten seconds without a report, into a
	 * failure that lists the reports gathered so far. Without it the startup loop would add nulls
	 * forever.
	 */
	private static Object reported(Object o) {
		assertNotNull(o, "xlet reports missing: " + startup);
		return o;
	}

	/** Presses and releases a key as the host does; answers what the listeners reported, sorted. */
	static List<Object> key(int code) throws Exception {
		host.command("key " + code);
		// An empty invokeAndWait task returns only after the AWT events queued before it have been
		// dispatched, so every listener's report for this key is already queued when it is
		// drained.
		EventQueue.invokeAndWait(() -> {
		});
		List<Object> got = new ArrayList<Object>();
		HostFixture.events.drainTo(got);
		// Listeners may report in any order, so sorting by text makes the result comparable with a
		// fixed expected list.
		Collections.sort(got, (a, b) -> a.toString().compareTo(b.toString()));
		return got;
	}

	/**
	 * Shorthand for an expected report list, compared with key()'s result through List.equals.
	 */
	static List<Object> l(String... s) {
		return Arrays.asList((Object[]) s);
	}

	@Test
	void keysReachDvbListenersAndTheFocusedComponentAsReserved() throws Exception {
		// The expected lists encode the xlet's setup, with 401 and 402 as press and release. Code
		// 49 reaches both a shared DVB listener and the focused AWT component, 50 only AWT, and 51
		// only an exclusive listener, which keeps it from AWT.
		assertEquals(l("awt 401 49", "awt 402 49", "dvb 401 49", "dvb 402 49"), key(49));
		assertEquals(l("awt 401 50", "awt 402 50"), key(50));
		assertEquals(l("exclusive 401 51", "exclusive 402 51"), key(51));
		assertEquals(l("awt 401 52", "awt 402 52"), key(52));
		// its release removes the shared and exclusive listeners and the AWT reservation
		assertEquals(l("awt 401 82", "awt 402 82", "dvb 401 82", "dvb 402 82"), key(82));
		// After key 82, codes 49 and 51 reach only AWT, while 50 now also reports kept, so that
		// listener is not among those the release removed.
		assertEquals(l("awt 401 49", "awt 402 49"), key(49));
		assertEquals(l("awt 401 50", "awt 402 50", "kept 401 50", "kept 402 50"), key(50));
		assertEquals(l("awt 401 51", "awt 402 51"), key(51));
	}

	/**
	 * A resource client that answers a release request with whatever the test puts in release. Its
	 * release and notifyRelease do nothing.
	 */
	static class Client implements ResourceClient {
		boolean release;

		public boolean requestRelease(ResourceProxy proxy, Object requestData) {
			return release;
		}

		public void release(ResourceProxy proxy) {
		}

		public void notifyRelease(ResourceProxy proxy) {
		}
	}

	@Test
	void anExclusiveReservationPassesToAnotherClientOnlyWhenItsHolderReleasesIt() throws Exception {
		EventManager em = EventManager.getInstance();
		Client a = new Client(), b = new Client();
		UserEventRepository five = new UserEventRepository("5");
		five.addKey(53);
		assertTrue(em.addUserEventListener(e -> HostFixture.events.add("a " + e.getType()), a, five));
		// b's exclusive request fails while a holds key 53 through its shared listener, because
		// a's requestRelease still answers false.
		assertFalse(em.addExclusiveAccessToAWTEvent(b, five));
		assertEquals(l("a 401", "a 402"), key(53));
		a.release = true;
		// Once a agrees to give the key up, the same request succeeds and b becomes the
		// repository's client. Key 53 then reaches the focused AWT component instead of a's
		// listener.
		assertTrue(em.addExclusiveAccessToAWTEvent(b, five));
		assertSame(b, five.getClient());
		assertEquals(l("awt 401 53", "awt 402 53"), key(53));
		// Removes b's reservation so that key 53 is not left reserved after this test.
		em.removeExclusiveAccessToAWTEvent(b);
	}

	/**
	 * Builds a context with any organisation and application id by writing its private mAppProxy
	 * field through reflection, so IXC calls can be made as another xlet. This breaks if that
	 * field is renamed.
	 */
	static XletContextImpl context(int org, int app) throws Exception {
		XletContextImpl c = new XletContextImpl(null);
		java.lang.reflect.Field f = XletContextImpl.class.getDeclaredField("mAppProxy");
		f.setAccessible(true);
		f.set(c, new AppProxyImpl(org, app));
		return c;
	}

	@Test
	void anIxcObjectTheXletBoundIsFoundFromAnotherContext() throws Exception {
		// The name in the startup report joins the org 56789abc and app 1 from the disc's title
		// line with the bound name svc.
		assertTrue(startup.contains("ixc true [/56789abc/1/svc]"), startup.toString());
		XletContextImpl other = context(1, 2);
		assertEquals("LifeXlet$Svc", IxcRegistry.lookup(other, "/56789abc/1/svc").getClass().getName());
		// The xlet's own context already holds svc, so binding it again fails. Under context(1, 2)
		// the name is free, so unbinding it there fails too.
		assertThrows(AlreadyBoundException.class, () -> IxcRegistry.bind(Xlets.current(), "svc", new Remote() {
		}));
		assertThrows(NotBoundException.class, () -> IxcRegistry.unbind(other, "svc"));
		assertThrows(IllegalArgumentException.class, () -> IxcRegistry.lookup(other, "/1/x/svc"));
		Remote mine = new Remote() {
		}, again = new Remote() {
		};
		IxcRegistry.bind(other, "svc", mine);
		// rebind replaces other's binding, and the xlet's context then finds the new object under
		// /1/2/svc, the path built from other's ids.
		IxcRegistry.rebind(other, "svc", again);
		assertSame(again, IxcRegistry.lookup(Xlets.current(), "/1/2/svc"));

		IxcRegistry.unbind(other, "svc");
		assertThrows(NotBoundException.class, () -> IxcRegistry.lookup(other, "/1/2/svc"));
	}

	@Test
	void timerSpecsGoOffAtTheirTimeUntilDescheduled() throws Exception {
		assertTrue(startup.contains("timer true"));
		TVTimer timer = TVTimer.getTimer();
		BlockingQueue<Object> fired = new LinkedBlockingQueue<Object>();
		TVTimerSpec spec = new TVTimerSpec();
		spec.addTVTimerWentOffListener(e -> fired.add(e.getSource()));

		// An absolute time 100 ms ahead fires once, with the TVTimer itself as the event source.
		spec.setAbsoluteTime(System.currentTimeMillis() + 100);
		timer.scheduleTimerSpec(spec);
		assertSame(timer, fired.poll(2, TimeUnit.SECONDS));
		// scheduled twice: goes off once
		spec.setDelayTime(50);
		timer.scheduleTimerSpec(spec);
		timer.scheduleTimerSpec(spec);
		assertNotNull(fired.poll(2, TimeUnit.SECONDS));
		assertNull(fired.poll(300, TimeUnit.MILLISECONDS));

		spec.setRepeat(true);
		// After setDelayTime the spec is relative, so with repeat on, time 20 fires every 20 ms
		// and three events come well within each two-second poll.
		spec.setTime(20);
		timer.scheduleTimerSpec(spec);
		for (int i = 0; i < 3; i++)
			assertNotNull(fired.poll(2, TimeUnit.SECONDS));
		timer.deschedule(spec);
		// The pause lets any firing already under way when deschedule returned arrive before
		// clear(), so only a firing after descheduling can fail the null check.
		Thread.sleep(50);
		fired.clear();
		assertNull(fired.poll(200, TimeUnit.MILLISECONDS));

		spec.setTime(0);
		// With repeat still on, a time of zero is refused at scheduling.
		assertThrows(TVTimerScheduleFailedException.class, () -> timer.scheduleTimerSpec(spec));
	}

	@Test
	void theRunningXletsAttributesAreInAppsDatabaseAsTheProfileSaysIt() throws Exception {
		assertTrue(startup.contains("app Life 56789abc 1 [mhp.profile.enhanced_broadcast, "
				+ "mhp.profile.interactive_broadcast] [1, 0, 3] false"), startup.toString());
		AppAttributes a = (AppAttributes) AppsDatabase.getAppsDatabase().getAppAttributes(new CurrentServiceFilter())
				.nextElement();
		assertThrows(LanguageNotAvailableException.class, () -> a.getName("fra"));
		assertThrows(IllegalProfileParameterException.class, () -> a.getVersions("mhp.profile.other"));
		// The profiles follow the bluray.profile.1 and bluray.profile.2 properties. With 1 set to
		// NO and 2 to YES, only interactive_broadcast remains, and asking for the versions of the
		// dropped profile fails.
		System.setProperty("bluray.profile.1", "NO");
		System.setProperty("bluray.profile.2", "YES");
		try {
			assertArrayEquals(new String[] { "mhp.profile.interactive_broadcast" }, a.getProfiles());
			assertThrows(IllegalProfileParameterException.class, () -> a.getVersions("mhp.profile.enhanced_broadcast"));
		} finally {
			// Sets the properties back in finally, so a failed assertion does not leave them
			// changed for later tests.
			System.setProperty("bluray.profile.1", "YES");
			System.setProperty("bluray.profile.2", "NO");
		}
	}

	@Test
	void dvbTestTerminateAppendsToTheOrgsOutputFile() throws Exception {
		// The file sits under dvb.persistent.root in a folder named after the org id from the
		// disc's title line.
		File out = new File(new File(System.getProperty("dvb.persistent.root"), "56789abc"), "DVBTestOutput.txt");
		// The file is appended to and outlives single runs, so the expected text is whatever was
		// there before plus one line per press.
		String before = out.exists() ? new String(Files.readAllBytes(out.toPath())) : "";
		key(84);
		key(84);
		assertEquals(before + "life#0\nlife#0\n", new String(Files.readAllBytes(out.toPath())));
	}

	/**
	 * Must run last: it ends the xlet whose keys, bindings and reports the other tests use.
	 */
	@Test
	@Order(Integer.MAX_VALUE)
	void theHostResumesAPausedXletAndEndsOneThatDestroyedItselfWithItsThreadsKeysAndIxcBindings() throws Exception {
		// Sent without key(), so the queue is not drained before reported() collects it after the
		// application manager settles.
		host.command("key 80");
		EventQueue.invokeAndWait(() -> {
		});
		// Startup reports and later ones are joined, so the Thread objects the xlet reported from
		// its first start and from its resumed run can be picked out. Every report that is not a
		// Thread is then dropped.
		List<Object> threads = new ArrayList<Object>(startup);
		threads.addAll(HostFixture.reported());
		assertTrue(threads.contains("resumed"));
		threads.removeIf(o -> !(o instanceof Thread));
		key(68);
		// Key 68 leads the xlet to destroy itself. settled() waits until the application manager
		// has handled that before its keys and bindings are checked.
		HostFixture.settled();
		// With the xlet gone, key 84 reaches only AWT, and its svc binding can no longer be looked
		// up.
		assertEquals(l("awt 401 84", "awt 402 84"), key(84));
		assertThrows(NotBoundException.class, () -> IxcRegistry.lookup(context(1, 2), "/56789abc/1/svc"));
		// the threads of its first start and of its resumed one are user threads, ended with it
		assertEquals(2, threads.size());
		for (Object t : threads) {
			((Thread) t).join(1000);
			assertFalse(((Thread) t).isAlive() || ((Thread) t).isDaemon(), t.toString());
		}
	}
}
