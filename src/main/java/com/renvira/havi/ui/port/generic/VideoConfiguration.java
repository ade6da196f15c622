package com.renvira.havi.ui.port.generic;

import java.awt.Dimension;

import org.bluray.ui.BDVideoConfigTemplate;
import org.havi.ui.HScreenConfigTemplate;
import org.havi.ui.HScreenRectangle;
import org.havi.ui.HVideoConfigTemplate;
import org.havi.ui.HVideoConfiguration;

/** A full-screen video configuration of one resolution, with or without keep-resolution. */
public class VideoConfiguration extends HVideoConfiguration {
	private Dimension resolution;
	private boolean keepResolution;

	VideoConfiguration(VideoDevice device, Dimension resolution) {
		// A plain configuration refuses keep-resolution.
		this(device, resolution, false);
	}

	VideoConfiguration(VideoDevice device, Dimension resolution, boolean keepResolution) {
		this.resolution = resolution;
		this.keepResolution = keepResolution;
	}

	public boolean getKeepResolution() {
		return keepResolution;
	}

	public Dimension getPixelResolution() {
		return resolution;
	}

	public HScreenRectangle getScreenArea() {
		return new HScreenRectangle(0, 0, 1, 1);
	}

	/**
	 * A new BDVideoConfigTemplate on each call, requiring this resolution and requiring (or
	 * refusing) keep-resolution as this configuration has it.
	 */
	public HVideoConfigTemplate getConfigTemplate() {
		// The BD subclass, because the KEEP_RESOLUTION preference is defined there.
		BDVideoConfigTemplate t = new BDVideoConfigTemplate();
		t.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, new Dimension(resolution), HScreenConfigTemplate.REQUIRED);
		// REQUIRED_NOT for a plain configuration, so its template never matches a keep-resolution
		// configuration, and REQUIRED the other way round.
		t.setPreference(BDVideoConfigTemplate.KEEP_RESOLUTION,
				keepResolution ? HScreenConfigTemplate.REQUIRED : HScreenConfigTemplate.REQUIRED_NOT);
		return t;
	}
}
