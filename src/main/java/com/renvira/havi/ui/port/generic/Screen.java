package com.renvira.havi.ui.port.generic;

import com.renvira.havi.ui.ExtendedScreen;
import com.renvira.havi.ui.HaviToolkit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;

import org.havi.ui.HBackgroundDevice;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HScreen;
import org.havi.ui.HVideoDevice;

/**
 * The screen of the generic port: a Frame of the screen size holding one container, in which
 * the graphics device's HAVi root lies over the video device's component; the Frame's black
 * background is the background device's plane.
 */
public class Screen extends HScreen implements ExtendedScreen {
	/** The size of the screen, which is also the size of the video device. */
	private static final Dimension SCREEN_SIZE = new Dimension(1920, 1080);

	private Frame frame;
	private GraphicsDevice graphicsDevice;
	private VideoDevice videoDevice;
	private BackgroundDevice backgroundDevice;

	public Screen() {
		frame = new Frame();
		// Undecorated, so after pack the Frame is exactly the container's preferred size.
		frame.setUndecorated(true);
		frame.setBackground(Color.black);
		Container container = new Container();
		// pack below sizes the Frame from this preferred size, 1920x1080.
		container.setPreferredSize(SCREEN_SIZE);
		frame.add(container);
		// The graphics root is added first, so it is painted over the video component.
		graphicsDevice = new GraphicsDevice(SCREEN_SIZE, frame, container);
		videoDevice = new VideoDevice(SCREEN_SIZE, container);
		backgroundDevice = new BackgroundDevice(SCREEN_SIZE);
		// Packed only after every device has added its component, so the layout includes them all.
		frame.pack();
		frame.setVisible(true);
		// The platform loads its fonts with the screen, before any xlet runs: the JDK's first font
		// load looks up the local host, which an xlet's security manager refuses.
		frame.getFontMetrics(HaviToolkit.getToolkit().getDefaultFont());
	}

	/** The Frame of the default screen. */
	public static Frame getFrame() {
		// Builds the default screen if none exists yet, so calling this also opens the Frame.
		return ((Screen) HaviToolkit.getToolkit().getDefaultScreen()).frame;
	}

	public HGraphicsDevice getDefaultHGraphicsDevice() {
		return graphicsDevice;
	}

	public HVideoDevice getDefaultHVideoDevice() {
		return videoDevice;
	}

	public HBackgroundDevice getDefaultHBackgroundDevice() {
		return backgroundDevice;
	}
}
