/*
 * Starts one host for the whole class and runs its tests against it. The host uses a disc of
 * titles 1 to 4 and 10, with TitleXlet and SecXlet available. The tests cover title selection, the
 * title context, SI requests and the locator factory. start() stores the first seven startup
 * results and the title and playlist registers read straight after them, so the startup test sees
 * them however the tests are ordered. The other tests share the one host and its current title
 * context. They drive it with "title" commands and read HostFixture.reported() and the registers,
 * so a test that relies on the current title selects it before asserting.
 */
package bdjhost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.rmi.NotBoundException;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.locator.LocatorFactory;
import javax.tv.locator.MalformedLocatorException;
import javax.tv.service.SIManager;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;
import javax.tv.service.navigation.ServiceDetails;
import javax.tv.service.navigation.ServiceTypeFilter;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;

import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.bluray.ti.PlayItem;
import org.bluray.ti.PlayList;
import org.bluray.ti.Title;
import org.bluray.ti.TitleType;
import org.bluray.ti.selection.TitleContext;
import org.dvb.io.ixc.IxcRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.syrafen.bluray.service.SIRequestImpl;
import com.syrafen.bluray.ti.selection.TitleContextImpl;
import com.syrafen.java.lang.XletClassLoader;
import com.syrafen.javax.media.BDPlayer;
import com.syrafen.javax.tv.xlet.XletContextImpl;

/** Title selection, service information and locators, for TitleXlet on a disc of titles 1 to 4 and 10. */
class TitleTest {

	/**
	 * Start of each line TitleXlet's listener reports for a NormalContentEvent. It holds the event
	 * class, whether the event's context is the xlet's own, and "refused", since reading the
	 * property throws in that listener. The title name and handler count follow.
	 */
	static final String EVENT = "javax.tv.service.selection.NormalContentEvent true refused ";
	/**
	 * Locators that name no disc read back with this id, as the locator test asserts.
	 */
	static final String DISC = "00000000000000000000000000ABCDEF";
	static Host host;
	/**
	 * Filled once, in order, by start(). It is read only by the startup test.
	 */
	static final List<Object> startup = new ArrayList<Object>();
	/**
	 * PSR 4 and PSR 6, read before any test can change the title.
	 */
	static int startupTitle, startupPlayList;

	@BeforeAll
	static void start() throws Exception {
		// The disc text shows its own mapping. The startup listing counts the type=3 title as
		// BDJ_INTERACTIVE and the three type=2 titles as BDJ_MOVIE, and the SI test finds title 10
		// (type=0) as HDMV_MOVIE. Only title 2 has autostart, which is why it alone reports
		// hasAutoPlayList true. Playlist 1 has two play items and playlist 2 has one.
		host = HostFixture.start("disc id=" + DISC + "\n"
				+ "title num=1 type=3 jar=00001 class=TitleXlet org=56789abc app=1 playlists=1,2\n"
				+ "title num=2 type=2 jar=00001 class=TitleXlet org=56789abc app=2 playlists=2 autostart=yes\n"
				+ "title num=3 type=2 jar=00001 class=TitleXlet org=56789abc app=3\n"
				+ "title num=4 type=2 jar=00001 class=TitleXlet org=56789abc app=4\n"
				+ "title num=10 type=0 playlists=1,2\n"
				+ "playitem playlist=1 components=1:-1:0x1B:,1:-1:0x81:eng\n"
				+ "playitem playlist=1 components=2:-1:0x90:fra\n"
				+ "playitem playlist=2 components=1:-1:0x02:\n", "TitleXlet", "SecXlet");
		// Seven is exactly the length of the list the startup test expects.
		for (int i = 0; i < 7; i++)
			startup.add(HostFixture.next());
		startupTitle = psr(4);
		startupPlayList = psr(6);
	}

	/**
	 * The assertions show that register 4 holds the current title number and register 6 the
	 * current playlist id.
	 */
	static int psr(int n) {
		return RegisterAccess.getInstance().getPSR(n);
	}

	@Test
	void xletListsTitlesReadsTheFirstAndStartsTheSecondWhoseXletReplacesIt() {
		// TitleXlet as app 1 calls start(second) twice, yet the list holds one "destroy 1" and one
		// "start 2". The listing "1 ..., 3 ..." is one BDJ_INTERACTIVE title against titles 2, 3
		// and 4 as BDJ_MOVIE. The component strings show the coding types the disc text's hex
		// values read back as, e.g. 0x81 with "eng" as DOLBY_AC3_AUDIO eng.
		assertEquals(Arrays.asList("start 1", "1 Title 1 false, 3 Title 2 true",
				"00001: [1 MPEG4_AVC_VIDEO VIDEO ;1 DOLBY_AC3_AUDIO AUDIO eng;] [2 PRESENTATION_GRAPHICS SUBTITLES fra;] "
						+ "00002: [1 MPEG2_VIDEO VIDEO ;]",
				EVENT + "Title 1 0", "destroy 1", "start 2", EVENT + "Title 2 1"), startup);
		// Title 2's only playlist is 2, and it became current through autostart.
		assertEquals(2, startupTitle);
		assertEquals(2, startupPlayList);
	}

	@Test
	void hostTitleCommandEndsTheRunningXletAndStartsTheTitlesXletAndAutoStartPlayList() throws Exception {
		// Used only to look up IXC names from outside the xlet under test.
		XletContextImpl other = new XletContextImpl(null);
		// Title 2 is already current, yet the command still destroys its xlet and starts it again,
		// as the next assertion shows.
		host.command("title 2");
		assertEquals(Arrays.asList("destroy 2", "start 2", EVENT + "Title 2 1"), HostFixture.reported());
		// The one content handler is a BDPlayer on the autostart playlist.
		assertEquals("bd://PLAYLIST:00002", ((BDPlayer) Titles.current().getServiceContentHandlers()[0]).mBDLocator.toExternalForm());
		// The full name is organisation id, app id, then the name "t" that TitleXlet binds.
		assertNotNull(IxcRegistry.lookup(other, "/56789abc/2/t"));

		// an HDMV title: the xlet ends with its IXC binding, none starts, the first playlist is current
		host.command("title 10");
		// Only the destroy is reported, because an HDMV title runs no xlet.
		assertEquals(Arrays.asList("destroy 2"), HostFixture.reported());
		assertThrows(NotBoundException.class, () -> IxcRegistry.lookup(other, "/56789abc/2/t"));
		assertEquals(10, psr(4));
		// 1 is the first of title 10's playlists 1,2.
		assertEquals(1, psr(6));
		assertEquals(0, Titles.current().getServiceContentHandlers().length);
		// a title that is not on the disc changes nothing
		TitleContextImpl tc = Titles.current();
		host.command("title 99");
		assertEquals(10, psr(4));
		// The very same context object stays current, not just an equal title.
		assertSame(tc, Titles.current());
		// an xlet that destroys itself in initXlet is not started; one whose start throws an Error
		// ends, and the host reads on
		host.command("title 3");
		host.command("title 4");
		// No "start 3" appears because app 3 destroys itself before startXlet. Neither title
		// change adds a "destroy" line.
		assertEquals(Arrays.asList("start 4"), HostFixture.reported());
	}

	@Test
	void titleContextSelectsOnlyWhatIsNotCurrent() throws Exception {
		// Starting from title 10 means no xlet's listener adds events during this test.
		host.command("title 10");
		TitleContextImpl tc = Titles.current();
		BlockingQueue<Object> seen = new LinkedBlockingQueue<Object>();
		// Each event is recorded with the registers as they stand when it is delivered, which
		// shows whether title or playlist changed first.
		tc.addListener(e -> seen.add(e.getClass().getSimpleName() + " " + psr(4) + " " + psr(6)));
		// Empties the shared event queue so only what this test causes follows.
		HostFixture.events.clear();
		// a locator naming a playlist makes it current in the same title
		Title t = (Title) SIManager.createInstance().getService(new BDLocator("bd://A.PLAYLIST:00002"));
		tc.start(t, false);
		// The title stays 10 while the playlist becomes 2.
		assertEquals("NormalContentEvent 10 2", seen.poll(5, TimeUnit.SECONDS));
		// the current title and playlist again: nothing, unless restarted
		tc.start(t, false);
		tc.select(t);
		// settled() comes before the poll, so a missing event is not mistaken for one still on its
		// way.
		HostFixture.settled();
		assertNull(seen.poll());
		// Restart true on the current title shuts this context down, so later selection goes
		// through Titles.current().
		tc.start(t, true);
		HostFixture.settled();
		assertTrue(tc.isShutdown());
		Titles.current().select(new Locator[] { new BDLocator("bd://2") });
		// Title 2's xlet starts and its listener reports its own event.
		assertEquals(Arrays.asList("start 2", EVENT + "Title 2 1"), HostFixture.reported());
		assertEquals(2, psr(4));

		// A locator of the dvb scheme rather than bd.
		Locator other = new Locator() {
			public String toExternalForm() {
				return "dvb://1.2.3";
			}

			public boolean hasMultipleTransformations() {
				return false;
			}
		};
		assertThrows(InvalidLocatorException.class, () -> tc.select(new Locator[] { other }));
		// The factory refuses a null xlet context with a ServiceContextException.
		assertThrows(ServiceContextException.class, () -> ServiceContextFactory.getInstance().getServiceContext(null));
	}

	@Test
	void aContextOfNoXletSelectsOnlyForAnXletAllowedToSelect() throws Exception {
		// A fresh key and root certificate are made for this test only, and the root is written to
		// the disc's certificate file.
		KeyPair key = SecTest.keys();
		X509Certificate root = SecTest.cert("TitleRoot", key, 1);
		File crt = new File(HostFixture.disc, "BDMV/CERTIFICATE/app.discroot.crt");
		// The certificate directory may not exist on the fixture disc yet.
		crt.getParentFile().mkdirs();
		Files.write(crt.toPath(), root.getEncoded());
		// The loader is for JAR 00002, and its permission request sets servicesel to false.
		XletClassLoader noSelection = SecTest.loader("00002", "<servicesel value=\"false\"/>", Map.of(), key, root);
		Title t = (Title) SIManager.createInstance().getService(new BDLocator("bd://3"));
		// A context created by the factory, not one belonging to a running xlet.
		TitleContext fresh = (TitleContext) ServiceContextFactory.getInstance().createServiceContext();
		// Run through SecTest.as with that loader, starting title 3 must throw SecurityException.
		assertThrows(SecurityException.class, () -> SecTest.as(noSelection, () -> {
			fresh.start(t, true);
			return null;
		}));
	}

	/**
	 * Filled by the requestor. A success adds a long name, or "playlist <id>" when the first
	 * element is not a ServiceDetails, and a failure adds its reason.
	 */
	static final BlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();
	/**
	 * notifySuccess reads only the first element of the array it is given.
	 */
	static final SIRequestor requestor = new SIRequestor() {
		public void notifySuccess(SIRetrievable[] r) {
			answers.add(r[0] instanceof ServiceDetails ? ((ServiceDetails) r[0]).getLongName()
					: "playlist " + ((PlayList) r[0]).getId());
		}

		public void notifyFailure(SIRequestFailureType reason) {
			answers.add(reason);
		}
	};

	/**
	 * Waits at most 5 s and returns null when nothing arrives.
	 */
	static Object answer() throws InterruptedException {
		return answers.poll(5, TimeUnit.SECONDS);
	}

	@Test
	void siRequestsSucceedForListedTitlesAndPlayListsFailOtherwiseAndCancel() throws Exception {
		SIManager si = SIManager.createInstance();
		// Title 1 is the only BDJ_INTERACTIVE title, and title 10 is the first HDMV_MOVIE one.
		Title t1 = (Title) si.filterServices(new ServiceTypeFilter(TitleType.BDJ_INTERACTIVE)).getService(0);
		Title t10 = (Title) si.filterServices(new ServiceTypeFilter(TitleType.HDMV_MOVIE)).getService(0);
		si.retrieveSIElement(t1.getLocator(), requestor);
		assertEquals("Title 1", answer());
		si.retrieveServiceDetails(t10.getLocator(), requestor);
		assertEquals("Title 10", answer());
		// Index 1 of title 1's playlists 1,2 is playlist 2.
		si.retrieveSIElement(t1.getPlayLists()[1].getLocator(), requestor);
		assertEquals("playlist 2", answer());

		// a play item is no element the manager finds: the request waits until cancelled or expired
		Locator item = new BDLocator("bd://PLAYLIST:00001.ITEM:1");
		SIRequest r = si.retrieveSIElement(item, requestor);
		long end = System.currentTimeMillis() + 5000;
		// cancel is retried every 50 ms for up to 5 s until it returns true.
		while (!r.cancel() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		// poll() does not wait, so CANCELED must already be queued by the time cancel returns
		// true.
		assertEquals(SIRequestFailureType.CANCELED, answers.poll());
		// A request already cancelled cannot be cancelled again.
		assertFalse(r.cancel());
		long duration = SIRequestImpl.REQUEST_DURATION;
		// A static setting shared by every request. With 0 the unanswerable request fails at once
		// with DATA_UNAVAILABLE instead of waiting.
		SIRequestImpl.REQUEST_DURATION = 0;
		try {
			si.retrieveSIElement(item, requestor);
			assertEquals(SIRequestFailureType.DATA_UNAVAILABLE, answer());
		} finally {
			// Restored in finally so later requests get the original duration even if the
			// assertion fails.
			SIRequestImpl.REQUEST_DURATION = duration;
		}
	}

	/**
	 * Joins every locator field in a fixed order: disc, title, playlist, item, mark, jar, sound,
	 * path, tags. Absent numbers print as -1, as the parse assertions show.
	 */
	static String fields(BDLocator l) {
		return l.getDiscId() + " " + l.getTitleNumber() + " " + l.getPlayListId() + " " + l.getPlayItemId() + " "
				+ l.getMarkId() + " " + l.getJarFileId() + " " + l.getSoundId() + " " + l.getPathSegments() + " "
				+ Arrays.toString(l.getComponentTags());
	}

	@Test
	void locatorsAreParsedBuiltAndRefused() throws Exception {
		LocatorFactory f = LocatorFactory.getInstance();
		// Traced: disc DISC, title 2, playlist 4, item 1, no mark, jar or sound, no path, tags
		// A1:1 and P:2.
		assertEquals(DISC + " 2 4 1 -1 -1 -1 null [A1:1, P:2]",
				fields((BDLocator) f.createLocator("bd://" + DISC + ".2.PLAYLIST:00004.ITEM:1.A1:1&P:2")));
		// JAR:00003 gives jar 3 and path a/b.class, and the disc and title 10 are filled in.
		assertEquals(DISC + " 10 -1 -1 -1 3 -1 a/b.class null", fields((BDLocator) f.createLocator("bd://A.JAR:00003/a/b.class")));
		// no disc id and no title: the current ones
		assertEquals(DISC + " " + psr(4) + " -1 -1 -1 -1 127 null null", fields((BDLocator) f.createLocator("bd://SOUND:7F")));
		// SOUND:80 (128) is refused while 7F (127) parses, and playlist 02000 is refused while
		// 00004 parses. "bd:1" lacks the slashes, and "A1&P" has a tag with no stream number.
		for (String s : new String[] { "bd://3E8", "bd://PLAYLIST:02000", "bd:1", "bd://SOUND:80",
				"bd://PLAYLIST:00001.ITEM:999", "bd://PLAYLIST:00001.ITEM:0.A1&P:1" })
			assertThrows(MalformedLocatorException.class, () -> f.createLocator(s), s);

		// play items and their streams name their playlist, item and component tag
		PlayItem[] items = ((Title) SIManager.createInstance().getService(new BDLocator("bd://1"))).getPlayLists()[0].getPlayItems();
		// The audio locator is the second component of item 0, the English stream 1.
		BDLocator item = (BDLocator) items[1].getLocator(), audio = (BDLocator) items[0].getComponents()[1].getLocator();
		// Items are counted from 0, so items[1] is ITEM:1. Audio stream 1 gets tag A1:1, and item
		// 1's subtitle stream 2 gets P:2.
		assertEquals("bd://PLAYLIST:00001.ITEM:1 bd://PLAYLIST:00001.ITEM:0.A1:1 bd://PLAYLIST:00001.ITEM:1.P:2",
				item + " " + audio + " " + items[1].getComponents()[0].getLocator());

		// what the constructors build reads back as the same locator
		for (BDLocator l : new BDLocator[] { new BDLocator(null, 12, -1), new BDLocator(DISC, -1, 1, 2, -1, null),
				new BDLocator(null, 2, 1, -1), new BDLocator(null, 3, -1, 100), item, audio }) {
			Locator[] back = f.transformLocator(l);
			// The replace maps a path printed as " /" in the built locator's fields to " null",
			// the form the transformed locator gives. The external form is the failure message.
			assertEquals(fields(l).replace(" /", " null"), fields((BDLocator) back[0]), l.toExternalForm());
		}
		Locator noPlayList = new BDLocator(null, -1, -1, 2, -1, null);
		// A locator with a play item but no playlist cannot be transformed, and the exception
		// carries that same locator object.
		assertSame(noPlayList, assertThrows(InvalidLocatorException.class, () -> f.transformLocator(noPlayList)).getInvalidLocator());
	}
}
