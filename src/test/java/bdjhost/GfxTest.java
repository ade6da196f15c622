/*
 * Drives the host's graphics stack end to end. A fixture starts the host with a one-title disc and
 * GfxXlet, whose findings come back in a map that several cases read. Other cases drive the
 * default HAVi devices, the animation classes, DVBBufferedImage, DVBTextLayoutManager, FontFactory
 * and user preferences stored in PSRs. The host, the map and both devices are static and shared,
 * so a configuration switch made in one case persists into the next; the video cases therefore
 * reset to the default first. The class is itself a ResourceClient so it can reserve devices.
 */
package bdjhost;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.media.Time;

import org.bluray.system.RegisterAccess;
import org.bluray.ui.AnimationParameters;
import org.bluray.ui.BDVideoConfigTemplate;
import org.bluray.ui.FrameAccurateAnimation;
import org.bluray.ui.FrameAccurateAnimationTimer;
import org.bluray.ui.ImageFrameAccurateAnimation;
import org.bluray.ui.SyncFrameAccurateAnimation;
import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.dvb.ui.DVBBufferedImage;
import org.dvb.ui.DVBGraphics;
import org.dvb.ui.DVBRasterFormatException;
import org.dvb.ui.DVBTextLayoutManager;
import org.dvb.ui.FontFactory;
import org.dvb.ui.FontFormatException;
import org.dvb.user.Facility;
import org.dvb.user.GeneralPreference;
import org.dvb.user.UserPreferenceManager;
import org.havi.ui.HConfigurationException;
import org.havi.ui.HContainer;
import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenConfigTemplate;
import org.havi.ui.HScreenRectangle;
import org.havi.ui.HVideoConfigTemplate;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.HVideoDevice;
import org.havi.ui.HVisible;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.renvira.havi.ui.port.generic.Screen;
import com.renvira.havi.ui.port.generic.VideoConfiguration;
import com.syrafen.awt.SonicGraphics;
import com.syrafen.java.lang.XletClassLoader;

class GfxTest implements ResourceClient {
	static Host host;
	static Map<?, ?> xlet;
	static HGraphicsDevice gdev;
	static HVideoDevice vdev;

	@BeforeAll
	static void start() throws Exception {
		// The disc gives one title whose JAR 00001 holds GfxXlet for organisation 56789abc,
		// application 1, with one playlist; the second argument names the xlet class.
		host = HostFixture.start("disc id=ABCDEF\n"
				+ "title num=1 type=3 jar=00001 class=GfxXlet org=56789abc app=1 playlists=1\n"
				+ "playitem playlist=1 components=1:-1:0x1B:\n", "GfxXlet");
		// The next object from the fixture, used as the xlet's result map for the cases that read
		// it.
		xlet = (Map<?, ?>) HostFixture.next();
		// Default devices of the one default screen, which all cases share.
		gdev = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
		vdev = HScreen.getDefaultHScreen().getDefaultHVideoDevice();
	}

	@Test
	void screenFrameIsUpWithGraphicsOverVideo() {
		// The toolkit builds the default screen once, so two lookups give the same object.
		assertSame(HScreen.getDefaultHScreen(), HScreen.getDefaultHScreen());
		Frame frame = Screen.getFrame();
		assertTrue(frame.isShowing());
		// The frame's first child holds the planes: the HAVi root container at index 0 and, at
		// index 1, a component filling the frame.
		Container planes = (Container) frame.getComponent(0);
		// The frame takes the default video resolution, and the background's default matches it.
		assertEquals(vdev.getDefaultConfiguration().getPixelResolution(), frame.getSize());
		assertTrue(planes.getComponent(0) instanceof HContainer);
		assertEquals(frame.getSize(), planes.getComponent(1).getSize());
		assertEquals(frame.getSize(), HScreen.getDefaultHScreen().getDefaultHBackgroundDevice()
				.getDefaultConfiguration().getPixelResolution());
	}

	@Test
	void xletRunsImageAnimation() {
		// Keys recorded by the xlet: no failure, three positions, more than three completed
		// frames, frozen at position 1, which painted green.
		assertNull(xlet.get("failure"));
		assertEquals(true, xlet.get("ifaa.animated"));
		assertEquals(3, xlet.get("ifaa.positions"));
		assertTrue((Long) xlet.get("ifaa.completed") > 3);
		assertEquals(true, xlet.get("ifaa.frozen"));
		assertEquals(1, xlet.get("ifaa.position"));
		assertEquals(Color.green, xlet.get("ifaa.paint"));
	}

	@Test
	void xletRunsSyncAnimationAtScaleShowingEachFrameInItsTime() {
		// Both frames finished drawing. Scaling doubled frame 0's time, so the sample read red
		// (frame 0); the later sample read green (frame 1).
		assertEquals(true, xlet.get("sfaa.finish0"));
		assertEquals(true, xlet.get("sfaa.finish1"));
		assertEquals(Color.red, xlet.get("sfaa.paint"), "frame 0 doubled; frame 1 not yet");
		assertTrue((Long) xlet.get("sfaa.completed") > 0);
		assertEquals(Color.green, xlet.get("sfaa.later"));
	}

	@Test
	void imageAnimationsKeepTheirOwnImages() {
		// two holds the same image twice. Creating a second animation from it must not replace the
		// first one's array, so getImages returns the very array given.
		Image[] one = { new DVBBufferedImage(4, 4) }, two = { one[0], one[0] };
		AnimationParameters p = new AnimationParameters();
		ImageFrameAccurateAnimation a = ImageFrameAccurateAnimation.getInstance(one, new Dimension(4, 4), p, 1);
		ImageFrameAccurateAnimation.getInstance(two, new Dimension(4, 4), p, 1);
		assertSame(one, a.getImages());
	}

	@Test
	void imageAnimationDrawsWithinTheBoundsItIsGiven() {
		// An all-green 8x6 frame. Pixel (7,1) is green only if the full 8-pixel width is drawn;
		// with width and height swapped, x=7 lies outside.
		BufferedImage frame = new BufferedImage(8, 6, BufferedImage.TYPE_INT_ARGB);
		Graphics g = frame.getGraphics();
		g.setColor(Color.green);
		g.fillRect(0, 0, 8, 6);
		ImageFrameAccurateAnimation a = ImageFrameAccurateAnimation.getInstance(new Image[] { frame },
				new Dimension(8, 6), new AnimationParameters(), 1);
		a.setBounds(0, 0, 8, 6);
		assertEquals(Color.green.getRGB(), painted(a).getRGB(7, 1), "setBounds: 8 wide, 6 high");
		// setSize must give the same drawn area as setBounds.
		a.setSize(8, 6);
		assertEquals(Color.green.getRGB(), painted(a).getRGB(7, 1), "setSize: 8 wide, 6 high");
		a.destroy();
	}

	/**
	 * Paints c onto a fresh 16x12 image, larger than the component, so any drawing past its bounds
	 * would show.
	 */
	static DVBBufferedImage painted(java.awt.Component c) {
		DVBBufferedImage image = new DVBBufferedImage(16, 12);
		c.paint(image.getGraphics());
		return image;
	}

	@Test
	void frameRateOf23976AndAResetTimerAreTaken() {
		// 23.976 must be accepted. The finally block restores 29.97, so later animations keep the
		// default rate even when the assert fails.
		try {
			assertTrue(FrameAccurateAnimation.setDefaultFrameRate(23.976f));
		} finally {
			FrameAccurateAnimation.setDefaultFrameRate(FrameAccurateAnimation.FRAME_RATE_29_97);
		}
		SyncFrameAccurateAnimation s = SyncFrameAccurateAnimation.getInstance(new Dimension(4, 4), 2, new AnimationParameters());
		// The timer runs from 2 s to 10 s in nanoseconds; after the reset, frame 0 is due at the
		// start, 2,000,000,000 ns.
		s.resetStartStopTime(FrameAccurateAnimationTimer.getInstance(new Time(2000000000L), new Time(10000000000L)));
		assertEquals(2000000000L, s.getAnimationFrameTime(0).getNanoseconds());
		s.destroy();
	}

	@Test
	void xletSwitchesGraphicsResolutionOnlyWithReservationAndForListedSizes() throws Exception {
		// The xlet switched to 960x540, gdev sent the event, and the HAVi root took the current
		// resolution.
		assertEquals(true, xlet.get("gfx.set"));
		assertEquals(new Dimension(960, 540), xlet.get("gfx.current"));
		assertSame(gdev, xlet.get("gfx.event"));
		assertEquals(gdev.getCurrentConfiguration().getPixelResolution(), root().getSize());

		// With no reservation, even setting the current configuration is denied.
		gdev.releaseDevice();
		assertThrows(HPermissionDeniedException.class, () -> gdev.setGraphicsConfiguration(gdev.getCurrentConfiguration()));
		// Nobody holds the device after the release, so this client gets it without any release
		// request.
		gdev.reserveDevice(this);
		// Reserved now, but 800x600 is not among the device's configurations, so it is refused.
		assertThrows(HConfigurationException.class, () -> gdev.setGraphicsConfiguration(new HGraphicsConfiguration() {
			public Dimension getPixelResolution() {
				return new Dimension(800, 600);
			}

			public HScreenRectangle getScreenArea() {
				return null;
			}

			public HGraphicsConfigTemplate getConfigTemplate() {
				return null;
			}
		}));
	}

	@Test
	void hostResolutionCommandSwitchesVideoConfigurationAndTellsItsListeners() throws Exception {
		// Reset first, because an earlier case may have left a different video configuration.
		vdev.setVideoConfiguration(vdev.getDefaultConfiguration());
		List<Object> told = new ArrayList<Object>();
		// Records each event's source; it should end up holding vdev exactly once.
		vdev.addScreenConfigurationListener(e -> told.add(e.getSource()));
		((Map<?, ?>) xlet).remove("told.property");
		host.command("resolution 1280 720");
		// The xlet's listener runs under its own xlet's checks in notifyScreenConfigListeners, so
		// the value it records is "refused".
		assertEquals("refused", xlet.get("told.property"), "the xlet's listener, under its xlet's checks");
		assertEquals(new Dimension(1280, 720), vdev.getCurrentConfiguration().getPixelResolution());
		// A switch made by a host command gives a configuration without keep-resolution.
		assertFalse(((VideoConfiguration) vdev.getCurrentConfiguration()).getKeepResolution());
		// 800x600 is not offered, so 1280x720 stays and no listener is told; told still holds one
		// entry.
		host.command("resolution 800 600");
		assertEquals(new Dimension(1280, 720), vdev.getCurrentConfiguration().getPixelResolution());
		assertEquals(Arrays.asList(vdev), told);
	}

	@Test
	void videoConfigurationWithKeepResolution() throws Exception {
		vdev.setVideoConfiguration(vdev.getDefaultConfiguration());
		host.command("resolution 1280 720");
		BDVideoConfigTemplate t = new BDVideoConfigTemplate();
		// Requiring 720x480 together with keep-resolution selects the configuration that keeps its
		// resolution across host commands.
		t.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, new Dimension(720, 480), HScreenConfigTemplate.REQUIRED);
		t.setPreference(BDVideoConfigTemplate.KEEP_RESOLUTION, HScreenConfigTemplate.REQUIRED);
		HVideoConfiguration keep = vdev.getBestConfiguration(t);
		assertTrue(((VideoConfiguration) keep).getKeepResolution());
		assertTrue(vdev.setVideoConfiguration(keep));
		assertSame(keep, vdev.getCurrentConfiguration());
		// leaving 1280x720, graphics and background follow the video resolution
		assertEquals(new Dimension(720, 480), gdev.getCurrentConfiguration().getPixelResolution());
		assertEquals(new Dimension(720, 480), HScreen.getDefaultHScreen().getDefaultHBackgroundDevice()
				.getCurrentConfiguration().getPixelResolution());
		assertEquals(new Dimension(720, 480), root().getSize());
		// A host 1920x1080 command does not displace the keep-resolution configuration.
		host.command("resolution 1920 1080");
		assertSame(keep, vdev.getCurrentConfiguration());

		// An empty template matches nothing on this device, and a null configuration gives false
		// rather than an exception.
		assertNull(vdev.getBestConfiguration(new HVideoConfigTemplate()));
		assertFalse(vdev.setVideoConfiguration(null));
		// A configuration the device does not list throws, even when its template matches.
		assertThrows(HConfigurationException.class, () -> vdev.setVideoConfiguration(new HVideoConfiguration() {
			public Dimension getPixelResolution() {
				return new Dimension(800, 600);
			}

			public HScreenRectangle getScreenArea() {
				return new HScreenRectangle(0, 0, 1, 1);
			}

			public HVideoConfigTemplate getConfigTemplate() {
				return t;
			}
		}));

		// back from 720x480 the background follows too; keep-resolution from 1920x1080 is recorded
		assertTrue(vdev.setVideoConfiguration(vdev.getDefaultConfiguration()));
		// After returning to the default, keep-resolution can still be set again after the
		// 1920x1080 command, and it is the same object.
		assertEquals(vdev.getDefaultConfiguration().getPixelResolution(), HScreen.getDefaultHScreen()
				.getDefaultHBackgroundDevice().getCurrentConfiguration().getPixelResolution());
		assertTrue(vdev.setVideoConfiguration(keep));
		assertSame(keep, vdev.getCurrentConfiguration());
	}

	@Test
	void animationParametersOutOfRangeAndDrawingOutOfTurnAreRefused() {
		// Each bad parameter is tried alone against the factories and reset before the next one.
		Image[] frames = { new DVBBufferedImage(4, 4), new DVBBufferedImage(4, 4) };
		Dimension size = new Dimension(4, 4);
		AnimationParameters p = new AnimationParameters();
		// Null frames throw NullPointerException; an empty frame array throws
		// IllegalArgumentException.
		assertThrows(NullPointerException.class, () -> ImageFrameAccurateAnimation.getInstance(null, size, p, 1));
		assertThrows(IllegalArgumentException.class, () -> ImageFrameAccurateAnimation.getInstance(new Image[0], size, p, 1));
		// repeatCount must have one entry per frame: one count for two frames is refused, and so
		// is a zero entry.
		p.repeatCount = new int[] { 1 };
		assertThrows(IllegalArgumentException.class, () -> ImageFrameAccurateAnimation.getInstance(frames, size, p, 1));
		assertThrows(IllegalArgumentException.class, () -> SyncFrameAccurateAnimation.getInstance(size, 2, p));
		p.repeatCount = new int[] { 1, 0 };
		assertThrows(IllegalArgumentException.class, () -> ImageFrameAccurateAnimation.getInstance(frames, size, p, 1));
		p.repeatCount = null;
		// Each of these is refused on its own: zero frames, priority 11 (above
		// Thread.MAX_PRIORITY, 10), scale factor 0, and lockedToVideo.
		assertThrows(IllegalArgumentException.class, () -> SyncFrameAccurateAnimation.getInstance(size, 0, p));
		p.threadPriority = 11;
		assertThrows(IllegalArgumentException.class, () -> SyncFrameAccurateAnimation.getInstance(size, 2, p));
		p.threadPriority = 5;
		p.scaleFactor = 0;
		assertThrows(IllegalArgumentException.class, () -> SyncFrameAccurateAnimation.getInstance(size, 2, p));
		p.scaleFactor = 1;
		p.lockedToVideo = true;
		assertThrows(IllegalArgumentException.class, () -> SyncFrameAccurateAnimation.getInstance(size, 2, p));

		p.lockedToVideo = false;
		SyncFrameAccurateAnimation s = SyncFrameAccurateAnimation.getInstance(size, 2, p);
		// finishDrawing needs a frame that was started, and frame 2 lies outside 0..1. Once frame
		// 1 is finished, neither 0 nor 1 can be started again.
		assertThrows(IllegalArgumentException.class, () -> s.finishDrawing(0));
		s.startDrawing(1);
		assertThrows(IllegalArgumentException.class, () -> s.startDrawing(2));
		assertThrows(IllegalArgumentException.class, () -> s.finishDrawing(2));
		s.finishDrawing(1);
		assertThrows(IllegalArgumentException.class, () -> s.startDrawing(0));
		assertThrows(IllegalArgumentException.class, () -> s.startDrawing(1));
		s.destroy();
		// After destroy, startDrawing returns null instead of throwing.
		assertNull(s.startDrawing(2), "no surface once destroyed");
	}

	@Test
	void bufferedImageDrawsAndSharesPixelsWithSubimages() throws Exception {
		DVBBufferedImage image = new DVBBufferedImage(10, 10);
		DVBGraphics g = image.createGraphics();
		g.setColor(Color.red);
		g.fillRect(2, 2, 3, 3);
		// fillRect(2,2,3,3) covers 2..4 on each axis, so (3,3) is red and (6,6) is not.
		assertEquals(Color.red.getRGB(), image.getRGB(3, 3));
		assertFalse(Color.red.getRGB() == image.getRGB(6, 6));
		image.setRGB(7, 7, 0xff123456);
		assertEquals(0xff123456, image.getRGB(7, 7));
		// The 5x5 subimage at (5,5) shares pixels with its parent. Its (2,2) is the parent's
		// (7,7), and writing its (0,0) changes the parent's (5,5).
		DVBBufferedImage sub = image.getSubimage(5, 5, 5, 5);
		assertEquals(0xff123456, sub.getRGB(2, 2));
		sub.setRGB(0, 0, 0xff654321);
		assertEquals(0xff654321, image.getRGB(5, 5));
		// A 5x5 area from (8,8) would reach 12 on a 10x10 image, so it throws.
		assertThrows(DVBRasterFormatException.class, () -> image.getSubimage(8, 8, 5, 5));
	}

	@Test
	void textLayoutAlignsTabsWrapsAndTellsOverflow() {
		// The xlet's own text rendering lit some pixels.
		assertTrue((Integer) xlet.get("text.lit") > 0);
		List<String> told = new ArrayList<String>();
		DVBTextLayoutManager m = new DVBTextLayoutManager();
		// Each report is the text plus " h" and/or " v" for the directions that overflowed.
		m.addTextOverflowListener((text, v, h, vert) -> told.add(text + (h ? " h" : "") + (vert ? " v" : "")));
		HVisible v = visible(100, 45);

		DVBBufferedImage image = render(m, "x\tx", v, null);
		// With null insets, the second x starts at the tab spacing or further right.
		assertTrue(columns(image).get(1) >= m.getHorizontalTabSpacing());
		// In a 100-wide box the line overflows horizontally and wraps into two rows, the first
		// within the top 12.
		image = render(m, "a long line that wraps", v, new Insets(0, 0, 0, 0));
		assertEquals(Arrays.asList("a long line that wraps h"), told.subList(0, 1));
		assertEquals(2, rows(image).size());
		assertTrue(rows(image).get(0) < 12);
		v.setSize(100, 60);
		// At 60 high there is room for the wrapped line's two rows plus "b".
		assertEquals(3, rows(render(m, "a long line that wraps\nb", v, null)).size(), "a line below a wrapped one");
		m.setVerticalAlign(DVBTextLayoutManager.VERTICAL_END_ALIGN);
		v.setSize(100, 200);
		// End-aligned in a 200-high box, all four rows are drawn inside the box.
		assertEquals(4, rows(render(m, "a long line that wraps and wraps\nb", v, null)).size(), "end-aligned, all rows in the box");
		m.setVerticalAlign(DVBTextLayoutManager.VERTICAL_START_ALIGN);
		v.setSize(100, 45);

		told.clear();
		render(m, "a\nb\nc", v, null);
		// Three lines in 45 pixels: a, b and c are each reported with no flag, then c again as
		// vertical overflow.
		assertEquals(Arrays.asList("a", "b", "c", "c v"), told);

		m.setHorizontalAlign(DVBTextLayoutManager.HORIZONTAL_END_ALIGN);
		image = render(m, "x", v, null);
		// End alignment puts the last lit column past 90 of the 100.
		assertTrue(columns(image).get(1) > 90);
	}

	@Test
	void textLayoutSpacesLinesByTheFontHeightCentersTheBlockAndKeepsTheCallersInsets() {
		DVBTextLayoutManager m = new DVBTextLayoutManager();
		HVisible v = visible(100, 100);
		// With line space 0, the rows are exactly max ascent plus max descent apart.
		m.setLineSpace(0);
		FontMetrics fm = new DVBBufferedImage(1, 1).getGraphics().getFontMetrics(v.getFont());
		List<Integer> two = rows(render(m, "x\nx", v, null));
		assertEquals(fm.getMaxAscent() + fm.getMaxDescent(), two.get(1) - two.get(0), "lines a font height apart");

		m.setVerticalAlign(DVBTextLayoutManager.VERTICAL_CENTER);
		int one = rows(render(m, "x", v, null)).get(0);
		two = rows(render(m, "x\nx", v, null));
		// The midpoint of the centered two-line block lies within one pixel of the single line's
		// row.
		assertTrue(Math.abs((two.get(0) + two.get(1)) / 2 - one) <= 1, "two lines centered where one is: " + two + " " + one);

		m.setVerticalAlign(DVBTextLayoutManager.VERTICAL_END_ALIGN);
		// Rendering twice with the same Insets object lands on the same rows, so render leaves the
		// caller's insets unchanged.
		Insets insets = new Insets(0, 0, 0, 0);
		List<Integer> first = rows(render(m, "x", v, insets));
		assertEquals(first, rows(render(m, "x", v, insets)), "the same place on a repaint");
	}

	@Test
	void textLayoutWrapsCharactersWiderThanTheBoxAndEndAlignsTinyFonts() {
		DVBTextLayoutManager m = new DVBTextLayoutManager();
		HVisible v = visible(5, 60);
		// A 5-wide box is narrower than a W, so each W takes its own row; the timeout stops a wrap
		// loop that never ends.
		assertEquals(2, assertTimeoutPreemptively(Duration.ofSeconds(10), () -> rows(render(m, "WW", v, null))).size());

		// a 1-point font's tab and space are both 0 wide
		v.setFont(new Font("SansSerif", Font.PLAIN, 1));
		v.setSize(100, 20);
		m.setHorizontalAlign(DVBTextLayoutManager.HORIZONTAL_END_ALIGN);
		// Passes if render returns without throwing when every width involved is 0.
		render(m, "x", v, null);
	}

	/** A white 12-point SansSerif HVisible of the given size, for the text layout cases. */
	static HVisible visible(int width, int height) {
		HVisible v = new HVisible();
		v.setFont(new Font("SansSerif", Font.PLAIN, 12));
		v.setForeground(Color.white);
		v.setSize(width, height);
		return v;
	}

	static DVBBufferedImage render(DVBTextLayoutManager m, String text, HVisible v, Insets insets) {
		// The image is exactly the HVisible's size, so lit pixels show where the layout placed the
		// text.
		DVBBufferedImage image = new DVBBufferedImage(v.getWidth(), v.getHeight());
		m.render(text, image.getGraphics(), v, insets);
		return image;
	}

	/** The first row of each band of rows with lit pixels. */
	static List<Integer> rows(DVBBufferedImage image) {
		return bands(image, true);
	}

	/** The first column of each band of columns with lit pixels, and the last lit column. */
	static List<Integer> columns(DVBBufferedImage image) {
		return bands(image, false);
	}

	static List<Integer> bands(DVBBufferedImage image, boolean rows) {
		List<Integer> starts = new ArrayList<Integer>();
		int n = rows ? image.getHeight() : image.getWidth(), last = -2;
		for (int i = 0; i < n; i++) {
			boolean lit = false;
			for (int j = 0; j < (rows ? image.getWidth() : image.getHeight()); j++)
				lit |= (image.getRGB(rows ? j : i, rows ? i : j) & 0xffffff) != 0;
			if (lit && last < i - 1)
				starts.add(i);
			if (lit)
				last = i;
		}
		// Appended only for columns, and only when something was lit.
		if (!rows && last >= 0)
			starts.add(last);
		return starts;
	}

	@Test
	void fontFactoryLoadsAFontFileAndPlatformFonts() throws Exception {
		// A system TrueType file copied under a .otf name; createFont ignores the name "any" and
		// applies style and size to the file's family.
		Path ttf = Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
		java.net.URL ttfUrl = ttf.toUri().toURL();
		File otf = File.createTempFile("font", ".otf");
		Files.copy(ttf, otf.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Font font = new FontFactory(otf.toURI().toURL()).createFont("any", Font.BOLD, 20);
		assertEquals(Font.createFont(Font.TRUETYPE_FONT, otf).getFamily(), font.getFamily());
		assertEquals(Font.BOLD, font.getStyle());
		assertEquals(20, font.getSize());

		Font platform = new FontFactory().createFont("Serif", Font.ITALIC, 14);
		assertEquals("Serif", platform.getName());
		assertEquals(14, platform.getSize());

		// The same file under its .ttf URL and a missing file both throw FontFormatException.
		// Style 4 lies outside Font's PLAIN/BOLD/ITALIC combinations and throws.
		assertThrows(FontFormatException.class, () -> new FontFactory(ttfUrl));
		assertThrows(FontFormatException.class, () -> new FontFactory(new File(otf + "-missing.otf").toURI().toURL()));
		assertThrows(IllegalArgumentException.class, () -> new FontFactory().createFont("Serif", 4, 14));
	}

	@Test
	void userPreferencesAreReadAndWrittenThroughPsrsAndTellListeners() throws Exception {
		UserPreferenceManager upm = UserPreferenceManager.getInstance();
		List<String> told = new ArrayList<String>();
		upm.addUserPreferenceChangeListener(e -> told.add(e.getName()));
		GeneralPreference lang = new GeneralPreference("User Language");
		upm.read(lang);
		write(upm, "User Language", "fra");
		// "fra" goes into PSR 18 as one byte per character: 102*65536 + 114*256 + 97 = 6713953.
		assertEquals('f' * 65536 + 'r' * 256 + 'a', RegisterAccess.getInstance().getPSR(18));
		upm.read(lang);
		assertArrayEquals(new String[] { "fra" }, lang.getFavourites());

		write(upm, "Country Code", "jp");
		// "jp" goes into PSR 19 as 106*256 + 112 = 27248.
		assertEquals('j' * 256 + 'p', RegisterAccess.getInstance().getPSR(19));
		assertArrayEquals(new String[] { "jp" }, read(upm, "Country Code"));

		write(upm, "Parental Rating", "5");
		write(upm, "Parental Rating", "8");
		// A write replaces the value: after 5 then 8, only 8 is read back.
		assertArrayEquals(new String[] { "8" }, read(upm, "Parental Rating"));
		GeneralPreference rating = new GeneralPreference("Parental Rating");
		// Reading through a Facility that allows 5 and 8 gives 8 as the most favourite.
		upm.read(rating, new Facility("Parental Rating", new String[] { "5", "8" }));
		assertEquals("8", rating.getMostFavourite());

		write(upm, "Default Font Size", "30");
		// Writing the font size also sets SonicGraphics' default font size.
		assertEquals(30, SonicGraphics.getDefaultFontSize());
		assertArrayEquals(new String[] { "30" }, read(upm, "Default Font Size"));
		// One change event per write, in order; both rating writes are reported.
		assertEquals(Arrays.asList("User Language", "Country Code", "Parental Rating", "Parental Rating",
				"Default Font Size"), told);
	}

	@Test
	void preferenceWithoutPermissionIsRefusedByTheXletsSecurityManager() throws Exception {
		UserPreferenceManager upm = UserPreferenceManager.getInstance();
		// PSR 13 is saved to show that the refused write leaves it unchanged.
		int psr = RegisterAccess.getInstance().getPSR(13);
		Thread t = Thread.currentThread();
		ClassLoader platform = t.getContextClassLoader();
		// a signed application whose JAR grants no user preferences
		t.setContextClassLoader(new XletClassLoader(new File(HostFixture.disc, "BDMV/JAR/00001.jar"), 0x56789abc,
				0x4001, "GfxXlet", null));
		try {
			// Under the xlet's loader, User Language still reads one value, while reading User
			// Name and writing a rating throw SecurityException.
			assertEquals(1, read(upm, "User Language").length);
			assertThrows(SecurityException.class, () -> read(upm, "User Name"));
			assertThrows(SecurityException.class, () -> write(upm, "Parental Rating", "" + (psr + 1)));
		} finally {
			// Restores the platform loader even when an assertion fails, so later cases do not run
			// with the xlet's checks.
			t.setContextClassLoader(platform);
		}
		assertEquals(psr, RegisterAccess.getInstance().getPSR(13));
	}

	static void write(UserPreferenceManager upm, String name, String value) throws Exception {
		GeneralPreference p = new GeneralPreference(name);
		// add puts the value last; on a fresh preference it is the only value.
		p.add(value);
		upm.write(p);
	}

	static String[] read(UserPreferenceManager upm, String name) {
		GeneralPreference p = new GeneralPreference(name);
		upm.read(p);
		return p.getFavourites();
	}

	/** The HAVi root container of the graphics device. */
	static Container root() {
		return (Container) ((Container) Screen.getFrame().getComponent(0)).getComponent(0);
	}

	/**
	 * Returns true: while this case holds a device, any other reserver's request takes it over.
	 */
	public boolean requestRelease(ResourceProxy proxy, Object data) {
		return true;
	}

	public void release(ResourceProxy proxy) {
	}

	public void notifyRelease(ResourceProxy proxy) {
	}
}
