/*
 * Runs the animations, text layout and graphics settings from inside an xlet and puts each result
 * in one map under a string key. startXlet adds the map to HostFixture.events after run ends. An
 * exception from run is stored under "failure" instead of propagating, so the map is reported
 * either way. The xlet listens on both the graphics and the video device. A configuration event
 * can add "gfx.event" (graphics only) and "told.property" to the same map during or after the
 * resolution change.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.ui.AnimationParameters;
import org.bluray.ui.ImageFrameAccurateAnimation;
import org.bluray.ui.SyncFrameAccurateAnimation;
import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.dvb.ui.DVBBufferedImage;
import org.dvb.ui.DVBTextLayoutManager;
import org.havi.ui.HContainer;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HScreen;
import org.havi.ui.HVisible;
import org.havi.ui.event.HScreenConfigurationEvent;
import org.havi.ui.event.HScreenConfigurationListener;

import bdjhost.HostFixture;

/**
 * Runs both animations, lays out a text and switches the graphics resolution; reports one Map,
 * to which its screen configuration listener adds whether it may read a property.
 */
public class GfxXlet implements Xlet, ResourceClient, HScreenConfigurationListener {
	/**
	 * fill uses frame index i to pick COLORS[i]: frame 0 is red, 1 green, 2 blue.
	 */
	static final Color[] COLORS = { Color.red, Color.green, Color.blue };
	final Map<String, Object> r = new HashMap<String, Object>();

	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		try {
			run();
		} catch (Exception e) {
			r.put("failure", e);
		}
		// Reached whether or not run threw.
		HostFixture.events.add(r);
	}

	void run() throws Exception {
		Image[] frames = new Image[3];
		for (int i = 0; i < 3; i++) {
			// Each frame matches the 8x6 size given to the animation.
			frames[i] = new BufferedImage(8, 6, BufferedImage.TYPE_INT_ARGB);
			fill(frames[i].getGraphics(), i);
		}
		HContainer box = new HContainer();
		ImageFrameAccurateAnimation a = ImageFrameAccurateAnimation.getInstance(frames, new Dimension(8, 6),
				new AnimationParameters(), ImageFrameAccurateAnimation.PLAY_REPEATING);
		box.add(a);
		a.start();
		r.put("ifaa.animated", a.isAnimated());
		Set<Integer> seen = new HashSet<Integer>();
		// 40 samples 10 ms apart, so about 400 ms of play. The number of distinct positions shows
		// how many frames it showed.
		for (int i = 0; i < 40; i++, Thread.sleep(10))
			seen.add(a.getPosition());
		r.put("ifaa.positions", seen.size());
		a.stop();
		long done = a.getCompletedFrameCount();
		// A count unchanged 50 ms after stop, with isAnimated false, is recorded as frozen.
		Thread.sleep(50);
		r.put("ifaa.completed", done);
		r.put("ifaa.frozen", done == a.getCompletedFrameCount() && !a.isAnimated());
		// The position is set after stop. A paint at 4,3 inside the 8x6 frame then shows that
		// frame's color.
		a.setPosition(1);
		r.put("ifaa.position", a.getPosition());
		r.put("ifaa.paint", paint(a, 4, 3));

		AnimationParameters twice = new AnimationParameters();
		// With scale factor 2 an 8x6 frame is drawn over 16x12.
		twice.scaleFactor = 2;
		SyncFrameAccurateAnimation s = SyncFrameAccurateAnimation.getInstance(new Dimension(8, 6), 2, twice);
		box.add(s);
		for (int f = 0; f < 2; f++) {
			// A frame is drawn only between startDrawing and finishDrawing. Frame f gets
			// COLORS[f].
			fill(s.startDrawing(f), f);
			r.put("sfaa.finish" + f, s.finishDrawing(f));
		}
		// a pixel only the doubled frame covers
		r.put("sfaa.paint", paint(s, 12, 9));
		s.start();
		Thread.sleep(100);
		// Read after 100 ms of running, then painted again at the same pixel.
		r.put("sfaa.completed", s.getCompletedFrameCount());
		r.put("sfaa.later", paint(s, 12, 9));
		s.stop();

		DVBBufferedImage text = new DVBBufferedImage(60, 20);
		HVisible v = new HVisible();
		v.setSize(60, 20);
		v.setForeground(Color.white);
		// White text is laid out into the 60x20 image using v's size and foreground color.
		new DVBTextLayoutManager().render("Text", text.getGraphics(), v, null);
		r.put("text.lit", lit(text));

		HGraphicsDevice g = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
		g.addScreenConfigurationListener(this);
		HScreen.getDefaultHScreen().getDefaultHVideoDevice().addScreenConfigurationListener(this);
		// The device is reserved before its configuration changes. requestRelease returns true, so
		// the xlet gives it up when asked.
		g.reserveDevice(this);
		// Index 2 means the device must offer at least three configurations.
		HGraphicsConfiguration c = g.getConfigurations()[2];
		r.put("gfx.set", g.setGraphicsConfiguration(c));
		r.put("gfx.current", g.getCurrentConfiguration().getPixelResolution());
	}

	static void fill(Graphics g, int color) {
		g.setColor(COLORS[color]);
		g.fillRect(0, 0, 8, 6);
		g.dispose();
	}

	/** The color of the pixel at x, y that c's paint leaves in a DVBBufferedImage. */
	static Color paint(java.awt.Component c, int x, int y) {
		// 16x12 is large enough for the doubled 8x6 frame.
		DVBBufferedImage image = new DVBBufferedImage(16, 12);
		c.paint(image.getGraphics());
		return new Color(image.getRGB(x, y));
	}

	/**
	 * Counts pixels whose RGB, ignoring alpha, is not zero, so opaque black pixels are not
	 * counted.
	 */
	static int lit(DVBBufferedImage image) {
		int n = 0;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if ((image.getRGB(x, y) & 0xffffff) != 0)
					n++;
		return n;
	}

	public void report(HScreenConfigurationEvent e) {
		if (e.getSource() instanceof HGraphicsDevice)
			r.put("gfx.event", e.getSource());
		try {
			// Shows whether the listener's callback may read the property, as "refused" or its
			// value.
			r.put("told.property", System.getProperty("dvb.persistent.root"));
		} catch (SecurityException x) {
			r.put("told.property", "refused");
		}
	}

	public boolean requestRelease(ResourceProxy proxy, Object data) {
		return true;
	}

	public void release(ResourceProxy proxy) {
	}

	public void notifyRelease(ResourceProxy proxy) {
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}
