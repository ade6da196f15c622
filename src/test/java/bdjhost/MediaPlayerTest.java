/*
 * Checks the host's media players from outside while MediaXlet runs on a disc of two playlists.
 * start() collects the xlet's own playback reports. The other tests create players through Manager
 * for each locator route, walk them through their states, and read events through Seen, whose two
 * queues keep controller events apart from control events. Most tests build and close their own
 * players. They still share the host, its overall gain and its video resolution, which
 * controlsAndTheirEvents changes and later sets back.
 */
package bdjhost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.media.ClockStartedError;
import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;
import javax.media.GainControl;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.NotPrefetchedError;
import javax.media.Player;
import javax.media.Time;
import javax.tv.media.AWTVideoSize;
import javax.tv.media.AWTVideoSizeControl;

import org.bluray.media.AngleChangeEvent;
import org.bluray.media.AngleChangeListener;
import org.bluray.media.AngleControl;
import org.bluray.media.InvalidPlayListException;
import org.bluray.media.PanningChangeEvent;
import org.bluray.media.PanningChangeListener;
import org.bluray.media.PanningControl;
import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.UOMaskTableChangedEvent;
import org.bluray.media.UOMaskTableControl;
import org.bluray.media.UOMaskTableListener;
import org.bluray.media.UOMaskedEvent;
import org.bluray.net.BDLocator;
import org.davic.media.MediaTimeEvent;
import org.davic.media.MediaTimeEventControl;
import org.davic.media.MediaTimeEventListener;
import org.davic.media.MediaTimePositionControl;
import org.davic.media.SubtitlingLanguageControl;
import org.dvb.media.SubtitleListener;
import org.dvb.media.SubtitlingEventControl;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.syrafen.javax.media.PlayerImpl;

/** Players of each route through their states, their controls, and the host's media events. */
class MediaPlayerTest {

	/**
	 * The reports MediaXlet sent before its done marker, kept in order for one comparison.
	 */
	static final List<Object> xlet = new ArrayList<Object>();
	static final int SECOND = 192000; // bytes of a second of sound as the host plays it

	static Host host;

	@BeforeAll
	static void start() throws Exception {
		// Playlist 1 has two play items and marks 1 and 2 at 3 and 6 seconds, and playlist 2 has
		// one item. The tests rely on these values, for example the mark times in
		// controlsAndTheirEvents and the missing playlist 00003 in refusals.
		host = HostFixture.start("disc id=00000000000000000000000000ABCDEF\n"
				+ "title num=1 type=3 jar=00001 class=MediaXlet org=56789abc app=1 playlists=1,2\n"
				+ "playitem playlist=1 components=1:-1:0x1B:\n" + "playitem playlist=1 components=1:-1:0x1B:\n"
				+ "playitem playlist=2 components=1:-1:0x1B:\n" + "mark playlist=1 id=1 time=3\n"
				+ "mark playlist=1 id=2 time=6\n", "MediaXlet");
		for (Object o; !"done".equals(o = HostFixture.next());)
			xlet.add(o);
	}

	/** Every event a player or control reports: controller events apart from the others. */
	static class Seen implements ControllerListener, GainChangeListener, PanningChangeListener, PlaybackListener,
			MediaTimeEventListener, SubtitleListener, AngleChangeListener, UOMaskTableListener {
		/**
		 * Two queues let ctl(n) count controller events exactly, while next(prefix) can skip
		 * control events that a test does not check.
		 */
		final BlockingQueue<String> ctl = new LinkedBlockingQueue<String>(), other = new LinkedBlockingQueue<String>();

		public void controllerUpdate(ControllerEvent e) {
			// Only the simple class name is kept, so expected lists can name events such as
			// StartEvent directly.
			ctl.add(e.getClass().getSimpleName());
		}

		public void gainChange(GainChangeEvent e) {
			other.add("gain " + e.getMute() + " " + e.getDB() + " " + e.getLevel());
		}

		public void panningChange(PanningChangeEvent e) {
			other.add("pan " + e.getLeftRight() + " " + e.getFrontRear());
		}

		public void markReached(PlaybackMarkEvent e) {
			other.add("mark " + e.getMark());
		}

		public void playItemReached(PlaybackPlayItemEvent e) {
			other.add("item " + e.getPlayItem());
		}

		public void receiveMediaTimeEvent(MediaTimeEvent e) {
			other.add("time " + e.getEventTime() + " " + e.getEventId());
		}

		public void subtitleStatusChanged(EventObject e) {
			other.add(e.getClass().getSimpleName());
		}

		public void angleChange(AngleChangeEvent e) {
			other.add("angle " + e.getAngle());
		}

		public void receiveUOMaskTableChangedEvent(UOMaskTableChangedEvent e) {
			other.add("uo table");
		}

		public void receiveUOMaskedEvent(UOMaskedEvent e) {
			other.add("uo masked " + e.getPosition());
		}

		/**
		 * Takes n controller events, waiting up to five seconds for each. A missing event is added
		 * as null, so the comparison fails instead of hanging.
		 */
		List<String> ctl(int n) throws InterruptedException {
			List<String> r = new ArrayList<String>();
			for (int i = 0; i < n; i++)
				r.add(ctl.poll(5, TimeUnit.SECONDS));
			return r;
		}

		/** The next other event that starts with {@code prefix}. */
		String next(String prefix) throws InterruptedException {
			// Discards every other event that does not start with prefix, so those events are lost
			// to later calls. Answers null once five seconds pass with no event.
			for (String s; (s = other.poll(5, TimeUnit.SECONDS)) != null;)
				if (s.startsWith(prefix))
					return s;
			return null;
		}
	}

	/** A player whose realize and prefetch complete later on another thread, as a host's may. */
	static class AsyncPlayer extends PlayerImpl {
		/**
		 * Runs r on a new thread after 300 ms, so realize and prefetch return before they
		 * complete. An interrupted sleep only makes r run early.
		 */
		void later(Runnable r) {
			new Thread(() -> {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				r.run();
			}).start();
		}

		protected void playRealize() {
			// Completion is signalled from the delayed thread through PlayerImpl's realizeComplete
			// and prefetchComplete, not from the caller of realize or prefetch.
			later(() -> realizeComplete(null));
		}

		protected void playPrefetch() {
			later(() -> prefetchComplete(null));
		}
	}

	static Player player(String locator, Seen seen) throws Exception {
		Player p = Manager.createPlayer(new MediaLocator(locator));
		p.addControllerListener(seen);
		return p;
	}

	@Test
	void xletPlaysAPlaylistAndASoundOfItsJarWithEventsInOrder() {
		// The xlet's order: a BDPlayer goes through its states, reports gain 0.5 and mark 2, is
		// stopped, deallocated and closed, and then a sound plays to its end and closes.
		assertEquals(Arrays.asList("BDPlayer", "RealizeCompleteEvent", "PrefetchCompleteEvent", "StartEvent",
				"gain 0.5", "mark 2", "StopByRequestEvent", "DeallocateEvent", "ControllerClosedEvent", "AudioPlayer",
				"RealizeCompleteEvent", "PrefetchCompleteEvent", "StartEvent", "EndOfMediaEvent",
				"ControllerClosedEvent"), xlet);
	}

	@Test
	void eachRouteGivesItsPlayerThatWalksItsStates() throws Exception {
		File clips = Files.createTempDirectory("clips").toFile();
		Files.write(new File(clips, "clip.lpcm").toPath(), new byte[5 * SECOND]);
		HostFixture.writeJar(new File(HostFixture.disc, "BDMV/JAR/00002.jar"), clips);
		File file = new File(clips, "clip.mp2");
		Files.write(file.toPath(), new byte[5 * SECOND]);
		// Each row pairs a source with the simple class name of the player expected. A byte array
		// goes through createPlayer(byte[]) and the strings through a MediaLocator.
		Object[][] routes = { { "bd://PLAYLIST:00001", "BDPlayer" }, { "bd://JAR:00002/clip.lpcm", "AudioPlayer" },
				{ "file://" + file.getPath(), "AudioPlayer" }, { new byte[5 * SECOND], "AudioPlayer" },
				{ "dripfeed://", "VideoPlayer" } };
		for (Object[] r : routes) {
			Seen seen = new Seen();
			Player p = r[0] instanceof String ? player((String) r[0], seen) : Manager.createPlayer((byte[]) r[0]);
			// For string routes, player() has already added seen. The exact list of six events
			// below holds only if a listener added twice gets each event once.
			p.addControllerListener(seen);
			assertEquals(r[1], p.getClass().getSimpleName());
			// Each state is checked right after its call, so for every route these transitions
			// must be done when the call returns. deallocate after stop goes back to Realized.
			p.realize();
			assertEquals(Controller.Realized, p.getState());
			p.prefetch();
			assertEquals(Controller.Prefetched, p.getState());
			p.start();
			assertEquals(Controller.Started, p.getState());
			p.stop();
			p.deallocate();
			assertEquals(Controller.Realized, p.getState());
			p.close();
			assertEquals(Arrays.asList("RealizeCompleteEvent", "PrefetchCompleteEvent", "StartEvent", "StopByRequestEvent",
					"DeallocateEvent", "ControllerClosedEvent"), seen.ctl(6), (String) r[1]);
		}
		// createRealizedPlayer returns a player that is already Realized, here for playlist 2.
		Player realized = Manager.createRealizedPlayer(new MediaLocator("bd://PLAYLIST:00002"));
		assertEquals(Controller.Realized, realized.getState());
		realized.close();
	}

	@Test
	void whatIsAskedDuringARealizeOrPrefetchIsDoneWhenItCompletes() throws Exception {
		Seen seen = new Seen();
		Player p = new AsyncPlayer();
		p.addControllerListener(seen);
		// prefetch is asked while realize is still pending. The expected events show that it runs
		// once realize completes.
		p.realize();
		p.prefetch();
		assertEquals(Arrays.asList("RealizeCompleteEvent", "PrefetchCompleteEvent"), seen.ctl(2));
		p.deallocate();
		p.prefetch();
		// start returns with the player Started even though the new prefetch completes on the
		// delayed thread. Its events then arrive in order after DeallocateEvent.
		p.start();
		assertEquals(Controller.Started, p.getState());
		assertEquals(Arrays.asList("DeallocateEvent", "PrefetchCompleteEvent", "StartEvent"), seen.ctl(3));
		p.stop();
		p.close();
	}

	@Test
	void refusals() throws Exception {
		// Playlist 3 is not on the disc, and an http locator matches no route, so each is refused
		// with its own exception.
		assertThrows(InvalidPlayListException.class, () -> Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00003")));
		assertThrows(NoPlayerException.class, () -> Manager.createPlayer(new MediaLocator("http://host/a.mp2")));
		Seen seen = new Seen();
		Player p = player("bd://PLAYLIST:00001", seen);
		// syncStart needs a prefetched player. After prefetch the same call starts it.
		assertThrows(NotPrefetchedError.class, () -> p.syncStart(new Time(0)));
		p.prefetch();
		p.syncStart(new Time(0));
		assertEquals(Controller.Started, p.getState());
		PlayListChangeControl plc = (PlayListChangeControl) p.getControl("org.bluray.media.PlayListChangeControl");
		// A playlist cannot be changed while the clock runs. After stop, a missing playlist is
		// still refused and an existing one is selected.
		assertThrows(ClockStartedError.class, () -> plc.selectPlayList(new BDLocator("bd://1.PLAYLIST:00002")));
		p.stop();
		assertThrows(InvalidPlayListException.class, () -> plc.selectPlayList(new BDLocator("bd://1.PLAYLIST:00003")));
		plc.selectPlayList(new BDLocator("bd://1.PLAYLIST:00002"));
		assertEquals(2, plc.getCurrentPlayList().getPlayListId());
		p.close();
	}

	@Test
	void stopTimeAndRateEndThePlaylistAndASoundEnds() throws Exception {
		Seen seen = new Seen();
		Player p = player("bd://PLAYLIST:00001", seen);
		// At rate 2, a stop time of 0.3 s of media takes about 0.15 s of wall time, and the check
		// allows up to one second. Playback ends exactly at the stop time and returns to
		// Prefetched.
		p.setStopTime(new Time(0.3));
		assertEquals(0.3, p.getStopTime().getSeconds(), 1e-9);
		assertEquals(2f, p.setRate(2f));
		assertEquals(2f, p.getRate());
		long t0 = System.nanoTime();
		// start on an unrealized player goes through realize and prefetch on its own, as the first
		// two expected events show.
		p.start();
		assertEquals(Arrays.asList("RealizeCompleteEvent", "PrefetchCompleteEvent", "StartEvent", "EndOfMediaEvent"),
				seen.ctl(4));
		assertEquals(0.3, p.getMediaTime().getSeconds(), 1e-9);
		assertEquals(Controller.Prefetched, p.getState());
		assertTrue(System.nanoTime() - t0 < 1000000000L);
		p.close();

		// SECOND / 10 bytes is a tenth of a second of sound, so it reaches EndOfMediaEvent
		// quickly.
		Player s = Manager.createPlayer(new byte[SECOND / 10]);
		s.addControllerListener(seen = new Seen());
		s.start();
		assertEquals(Arrays.asList("RealizeCompleteEvent", "PrefetchCompleteEvent", "StartEvent", "EndOfMediaEvent"),
				seen.ctl(4));
		s.close();
	}

	@Test
	void controlsAndTheirEvents() throws Exception {
		Seen seen = new Seen();
		Player p = player("bd://PLAYLIST:00001", seen);
		Player sound = Manager.createPlayer(new byte[SECOND]); // has no subtitling control
		// A player that has never started reports media time zero.
		assertEquals(0.0, sound.getMediaTime().getSeconds());
		// The primary gain control is the player's getGainControl, and the plain GainControl is
		// the same object as the overall gain control.
		assertSame(p.getControl("org.bluray.media.PrimaryGainControl"), p.getGainControl());
		GainControl gain = (GainControl) p.getControl("javax.media.GainControl");
		assertSame(gain, p.getControl("org.bluray.media.OverallGainControl"));
		gain.addGainChangeListener(seen);
		Seen other = new Seen();
		GainControl soundGain = (GainControl) sound.getControl("javax.media.GainControl");
		soundGain.addGainChangeListener(other);
		gain.setDB(-6f); // one overall gain: the other player's control and listener see it alike
		String change = seen.next("gain");
		// Both listeners get the same change text, and that text's level equals the sound
		// control's level.
		assertEquals(change, other.next("gain"));
		assertEquals("gain false -6.0 " + soundGain.getLevel(), change);
		// -6 dB is expected to give a level of about 0.501, which is 10^(-6/20).
		assertEquals(0.501f, soundGain.getLevel(), 0.001f);
		gain.setMute(true);
		// Muting keeps the dB value and reports the change with mute true.
		assertEquals("gain true -6.0 " + gain.getLevel(), seen.next("gain"));
		assertTrue(gain.getMute());
		PanningControl pan = (PanningControl) p.getControl("org.bluray.media.PanningControl");
		pan.addPanningChangeListener(seen);
		pan.setPosition(0.25f, -0.5f);
		assertEquals("pan 0.25 -0.5", seen.next("pan"));
		assertEquals(0.25f, pan.getLeftRight());
		PanningControl pan2 = (PanningControl) p.getControl("org.bluray.media.SecondaryPanningControl");
		pan2.setLeftRight(0.9f); // a state of its own
		assertEquals(0.25f, pan.getLeftRight());
		assertEquals(0.9f, pan2.getLeftRight());

		((MediaTimeEventControl) p.getControl("org.davic.media.MediaTimeEventControl")).notifyWhen(seen, 100000000L, 7);
		// The media time event registered just above is expected to come back with id 7 once
		// playback passes its time.
		PlaybackControl pb = (PlaybackControl) p.getControl("org.bluray.media.PlaybackControl");
		pb.addPlaybackControlListener(new PlaybackListener() { // leaves at the first mark: the others hear it still
			public void markReached(PlaybackMarkEvent e) {
				pb.removePlaybackControlListener(this);
			}

			public void playItemReached(PlaybackPlayItemEvent e) {
			}
		});
		pb.addPlaybackControlListener(seen);
		p.start();
		assertEquals("time 100000000 7", seen.next("time"));
		pb.skipToMark(99); // not a mark of the playlist: nothing is reported
		// From near the start, the next mark is mark 1 at 3 s, so the media time moves there.
		assertTrue(pb.skipToNextMark(0));
		assertEquals("mark 1", seen.next("mark"));
		assertEquals(3.0, p.getMediaTime().getSeconds(), 0.1);
		p.setMediaTime(new Time(5.9)); // playback passes mark 2
		assertEquals("mark 2", seen.next("mark"));
		// Past mark 2 at 6 s there is no further mark, so the skip answers false.
		assertFalse(pb.skipToNextMark(0));
		p.setMediaTime(new Time(4.5));
		// From 4.5 s the previous mark is mark 1 at 3 s.
		assertTrue(pb.skipToPreviousMark(0));
		assertEquals("mark 1", seen.next("mark"));
		pb.skipToPlayItem(1);
		// Matching on item 1 skips any earlier item reports still queued.
		assertEquals("item 1", seen.next("item 1"));
		MediaTimePositionControl pos = (MediaTimePositionControl) p.getControl("org.davic.media.MediaTimePositionControl");
		// setMediaTimePosition answers the position reached, and getMediaTimePosition reads it
		// back.
		assertEquals(5.0, pos.setMediaTimePosition(new Time(5.0)).getSeconds(), 0.1);
		assertEquals(5.0, pos.getMediaTimePosition().getSeconds(), 0.1);
		sound.start(); // a sound's position control moves its media time
		pos = (MediaTimePositionControl) sound.getControl("org.davic.media.MediaTimePositionControl");
		pos.setMediaTimePosition(new Time(0.5));
		assertEquals(0.5, sound.getMediaTime().getSeconds(), 0.1);

		AWTVideoSizeControl size = (AWTVideoSizeControl) p.getControl("javax.tv.media.AWTVideoSizeControl");
		AWTVideoSize half = new AWTVideoSize(new Rectangle(0, 0, 1920, 1080), new Rectangle(0, 0, 960, 540));
		// A half-size destination is accepted, and getSize returns the same object that was passed
		// in.
		assertTrue(size.setSize(half));
		assertSame(half, size.getSize());
		// The resolution command changes the source size and the default full-plane destination
		// seen by the size control.
		HostFixture.host.command("resolution 1280 720");
		assertEquals(new Dimension(1280, 720), size.getSourceVideoSize());
		assertEquals(new Rectangle(0, 0, 1280, 720), size.getDefaultSize().getDestination());
		AWTVideoSize big = new AWTVideoSize(new Rectangle(0, 0, 1280, 720), new Rectangle(100, 100, 5000, 3000));
		// A destination that overruns the 1280x720 plane is clipped to it: 1280 - 100 = 1180 wide
		// and 720 - 100 = 620 high.
		assertEquals(new Rectangle(100, 100, 1180, 620), size.checkSize(big).getDestination());
		AWTVideoSize out = new AWTVideoSize(big.getSource(), new Rectangle(2000, 0, 640, 360)); // outside the plane
		// A destination wholly outside the plane is clipped to an empty size.
		assertEquals(new Dimension(0, 0), size.checkSize(out).getDestination().getSize());

		SubtitlingLanguageControl sub = (SubtitlingLanguageControl) p.getControl("org.davic.media.SubtitlingLanguageControl");
		((SubtitlingEventControl) sub).addSubtitleListener(seen);
		// Toggles subtitling, so the expected event name follows the new state.
		sub.setSubtitling(!sub.isSubtitlingOn());
		assertEquals(sub.isSubtitlingOn() ? "SubtitleSelectedEvent" : "SubtitleNotSelectedEvent", seen.next("Subtitle"));

		// events the host fires through the title context
		((AngleControl) p.getControl("org.bluray.media.AngleControl")).addAngleChangeListener(seen);
		((UOMaskTableControl) p.getControl("org.bluray.media.UOMaskTableControl")).addUOMaskTableEventListener(seen);
		// These host commands reach the players' angle and UO mask listeners. Each is checked
		// through seen's other queue.
		host.command("angle 3");
		assertEquals("angle 3", seen.next("angle"));
		host.command("uomask 4");
		assertEquals("uo masked 4", seen.next("uo"));
		host.command("uomasktable");
		assertEquals("uo table", seen.next("uo"));
		p.close();
		// the sound player is first now: its angle event fails, and the host goes on
		assertTrue(host.command("angle 2"));
		// Sets the resolution back for later tests. The closed player's size control still reports
		// the new source size.
		host.command("resolution 1920 1080");
		assertEquals(new Dimension(1920, 1080), size.getSourceVideoSize());
		sound.close();
	}
}
