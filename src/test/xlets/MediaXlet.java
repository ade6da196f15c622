/*
 * Runs on its own thread so startXlet returns at once. It plays playlist 1 through start, a gain
 * change, a mark skip and close, then a sound from its own JAR. The xlet is the listener for each
 * player and control, and their callbacks fill the seen queue. until drains that queue into
 * HostFixture.events in arrival order, one step at a time. "done" is added after play returns or
 * throws, and the exception text comes first when it throws.
 */
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;
import javax.media.GainControl;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;

import bdjhost.HostFixture;

/**
 * Plays playlist 1 (gain change and a skip to mark 2 while it plays) and then a sound from its own
 * disc JAR, reporting each player's class and every event it sees, in order, then "done".
 */
public class MediaXlet implements Xlet, ControllerListener, GainChangeListener, PlaybackListener {
	/**
	 * Written by player callbacks on the players' threads and read only by until.
	 */
	private final BlockingQueue<String> seen = new LinkedBlockingQueue<String>();

	public void controllerUpdate(ControllerEvent e) {
		seen.add(e.getClass().getSimpleName());
	}

	public void gainChange(GainChangeEvent e) {
		seen.add("gain " + e.getLevel());
	}

	public void markReached(PlaybackMarkEvent e) {
		seen.add("mark " + e.getMark());
	}

	public void playItemReached(PlaybackPlayItemEvent e) {
	}

	/** Reports what is seen up to and with {@code last}. */
	private void until(String last) throws InterruptedException {
		// Each wait lasts at most 5 s. Events after last stay queued for the next call, and a
		// timeout adds "no <last>" after whatever was seen.
		for (String s; (s = seen.poll(5, TimeUnit.SECONDS)) != null;) {
			HostFixture.events.add(s);
			if (s.equals(last))
				return;
		}
		HostFixture.events.add("no " + last);
	}

	private void play() throws Exception {
		Player p = Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00001"));
		HostFixture.events.add(p.getClass().getSimpleName());
		p.addControllerListener(this);
		p.start();
		until("StartEvent");
		((GainControl) p.getControl("javax.media.GainControl")).addGainChangeListener(this);
		((GainControl) p.getControl("javax.media.GainControl")).setLevel(0.5f);
		until("gain 0.5");
		((PlaybackControl) p.getControl("org.bluray.media.PlaybackControl")).addPlaybackControlListener(this);
		((PlaybackControl) p.getControl("org.bluray.media.PlaybackControl")).skipToMark(2);
		until("mark 2");
		// Stop, deallocate, then close. Only close is awaited, by its ControllerClosedEvent.
		p.stop();
		p.deallocate();
		p.close();
		until("ControllerClosedEvent");

		// A media locator into the xlet's own JAR file. It plays until EndOfMediaEvent.
		Player s = Manager.createPlayer(new MediaLocator("bd://JAR:00001/MediaXlet.class"));
		HostFixture.events.add(s.getClass().getSimpleName());
		s.addControllerListener(this);
		s.start();
		until("EndOfMediaEvent");
		s.close();
		until("ControllerClosedEvent");
	}

	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		new Thread("MediaXlet") {
			public void run() {
				try {
					play();
				} catch (Exception e) {
					HostFixture.events.add(e.toString());
				}
				HostFixture.events.add("done");
			}
		}.start();
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}
