/*
 * Models a video plane for a generic port. It places a video component over the whole root
 * container and offers ten fixed configurations: five resolutions, each listed plainly and again
 * with the extra true argument. setVideoConfiguration does the switching. It calls native hooks
 * for full-screen or keep-resolution output, may retune the default HScreen's graphics and
 * background devices to the new pixel resolution, then records the choice and notifies screen
 * config listeners. getMatchStrength lets template matching weigh the KEEP_RESOLUTION preference
 * of BDVideoConfigTemplate, and refresh repaints the component only for the current configuration.
 */
package com.renvira.havi.ui.port.generic;

import com.renvira.havi.ui.ExtendedScreen;
import com.renvira.havi.ui.ExtendedVideoDevice;

import java.awt.Container;
import java.awt.Dimension;

import org.bluray.ui.BDVideoConfigTemplate;
import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.havi.ui.HBackgroundConfigTemplate;
import org.havi.ui.HBackgroundConfiguration;
import org.havi.ui.HBackgroundDevice;
import org.havi.ui.HComponent;
import org.havi.ui.HConfigurationException;
import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenConfigTemplate;
import org.havi.ui.HScreenConfiguration;
import org.havi.ui.HVideoConfigTemplate;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.HVideoDevice;

public class VideoDevice extends HVideoDevice implements ExtendedVideoDevice {
	/**
	 * The component is sized to the whole device and added to the given container before any
	 * configuration exists, so the caller must pass a non-null screen size and container.
	 */
	VideoDevice(Dimension screenDimension, Container rootContainer) {
		deviceSize = screenDimension;
		videoComponent = new GenericVideoComponent(this);
		videoComponent.setBounds(0, 0, deviceSize.width, deviceSize.height);
		rootContainer.add(videoComponent);

		configurations = new HVideoConfiguration[] {
				new VideoConfiguration( this, new Dimension(1920, 1080)),
				new VideoConfiguration( this, new Dimension(1280, 720)),
				new VideoConfiguration( this, new Dimension(960, 540)),
				new VideoConfiguration( this, new Dimension(720, 480)),
				new VideoConfiguration( this, new Dimension(720, 576)),
				new VideoConfiguration( this, new Dimension(1920, 1080), true),
				new VideoConfiguration( this, new Dimension(1280, 720), true),
				new VideoConfiguration( this, new Dimension(960, 540), true),
				new VideoConfiguration( this, new Dimension(720, 480), true),
				new VideoConfiguration( this, new Dimension(720, 576), true)
				};
		
		// Picks the first entry whose resolution equals the screen size. Because the plain entries
		// come first, a 1280x720 screen selects index 1, not its flagged twin at index 6. If no
		// entry matches, both current and default stay null.
		currentConfiguration = null;
		for (int i = 0; i < configurations.length; i++) {
			if (configurations[i].getPixelResolution().equals(screenDimension)) {
				defaultConfiguration = currentConfiguration = configurations[i];
				break;
			}
		}
		
	}

	// Extended video device

	public String getIDstring() {
		return "Generic Video Device";
	}
	
	/**
	 * Fixed at 4:3 whatever resolution is configured.
	 */
	public Dimension getScreenAspectRatio() {
		return new Dimension(4, 3);
	}
	
	public ExtendedScreen getScreen() {
		// Throws ClassCastException if the default HScreen is not an ExtendedScreen.
		return (ExtendedScreen) HScreen.getDefaultHScreen();
	}

	
	// HVideoDevice methods

	public HVideoConfiguration[] getConfigurations() {
		// Returns the internal array itself, so changes a caller makes to it alter the device's
		// list.
		return configurations;
	}

	public HVideoConfiguration getDefaultConfiguration() {
		return defaultConfiguration;
	}

	public HVideoConfiguration getCurrentConfiguration() {
		return currentConfiguration;
	}

	public boolean setVideoConfiguration(HVideoConfiguration config)
			throws SecurityException, HPermissionDeniedException,
			HConfigurationException {
		// A null request changes nothing and reports failure instead of throwing. Asking for the
		// object already current reports success with no native call and no listener notification.
		if (config == null)
			return false;
		if (config == currentConfiguration)
			return true;
		HVideoConfigTemplate hvct = config.getConfigTemplate();
		// The branch is chosen by the requested template alone: KEEP_RESOLUTION must be REQUIRED,
		// and any weaker priority takes the full-screen path.
		boolean keepResolution = HScreenConfigTemplate.REQUIRED == hvct.getPreferencePriority(BDVideoConfigTemplate.KEEP_RESOLUTION);
		if (keepResolution) {
			int areaPref = hvct.getPreferencePriority(HScreenConfigTemplate.SCREEN_RECTANGLE);
			// Scans for an entry with the same pixel size whose own template also requires
			// KEEP_RESOLUTION. A size-matching entry without that requirement is skipped and the
			// scan goes on, and if none qualifies the loop ends in HConfigurationException.
			for (int i = 0; i < configurations.length; i++) {
				HVideoConfigTemplate hvc2t = configurations[i]
						.getConfigTemplate();
				int resPref = hvc2t.getPreferencePriority(BDVideoConfigTemplate.KEEP_RESOLUTION);
				int area2Pref = hvc2t.getPreferencePriority(HScreenConfigTemplate.SCREEN_RECTANGLE);
				if ((config.getPixelResolution().height == configurations[i]
						.getPixelResolution().height)
						&& (config.getPixelResolution().width == configurations[i]
								.getPixelResolution().width)) {
					if (keepResolution && resPref == HScreenConfigTemplate.REQUIRED) {
						if (area2Pref == HScreenConfigTemplate.REQUIRED && areaPref == HScreenConfigTemplate.REQUIRED) {
							// Destination origin and scale are passed only when both templates
							// require SCREEN_RECTANGLE. Scale is target size over current size,
							// e.g. going from 1920x1080 to 1280x720 gives about 0.667 on both
							// axes. This needs currentConfiguration to be non-null.
							configureKeepResolution(
									true,
									configurations[i].getPixelResolution().width,
									configurations[i].getPixelResolution().height,
									true,
									configurations[i].getScreenArea().x,
									configurations[i].getScreenArea().y,
									((float) configurations[i].getPixelResolution().width)
											/ currentConfiguration
													.getPixelResolution().width,
									((float) configurations[i].getPixelResolution().height)
											/ currentConfiguration
													.getPixelResolution().height);
						} else {
							configureKeepResolution(true,
									configurations[i].getPixelResolution().width,
									configurations[i].getPixelResolution().height,
									false, 0.0f, 0.0f, 0.0f, 0.0f);
						}
						// Graphics and background are only reconfigured for other resolutions
						if (!(currentConfiguration.getPixelResolution().width == 1920 && currentConfiguration
								.getPixelResolution().height == 1080)
								&& !(currentConfiguration
										.getPixelResolution().width == 960 && currentConfiguration
										.getPixelResolution().height == 540)) {
							HScreen screen = HScreen.getDefaultHScreen();
							HGraphicsDevice gdev = screen.getDefaultHGraphicsDevice();
							HGraphicsConfiguration gcfg = gdev.getCurrentConfiguration();
							HGraphicsConfigTemplate gcfgt = gcfg.getConfigTemplate();
							// The graphics template is re-requested at the target resolution as
							// REQUIRED, so getBestConfiguration can return only configurations of
							// that size.
							gcfgt.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, new Dimension(
									configurations[i].getPixelResolution().width,
									configurations[i].getPixelResolution().height),
									HScreenConfigTemplate.REQUIRED);
							gcfg = gdev.getBestConfiguration(gcfgt);
							// Reservation comes before setGraphicsConfiguration because HAVi
							// devices accept configuration changes only from the client holding
							// them. The inner client always agrees to give the device up.
							gdev.reserveDevice(new InnerResourceClient());
							gdev.setGraphicsConfiguration(gcfg);
							
							// The background device goes through the same steps at the same
							// resolution.
							HBackgroundDevice bgdev = screen.getDefaultHBackgroundDevice();
							HBackgroundConfiguration bgcfg = bgdev.getCurrentConfiguration();
							HBackgroundConfigTemplate bgcfgt = bgcfg.getConfigTemplate();
							bgcfgt.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, new Dimension(
									configurations[i].getPixelResolution().width,
									configurations[i].getPixelResolution().height),
									HScreenConfigTemplate.REQUIRED);
							bgcfg = bgdev.getBestConfiguration(bgcfgt);
							bgdev.reserveDevice(new InnerResourceClient());
							bgdev.setBackgroundConfiguration(bgcfg);
						}
						// The stored current configuration is the matching entry from the device's
						// own list, not the object passed in.
						currentConfiguration = configurations[i];
						notifyScreenConfigListeners();
						return true;
					}
				}
			}
			throw new HConfigurationException();
		} else {
			// Full-screen mode is switched on and keep-resolution off before any graphics change.
			// Here the passed object itself becomes current, even if it is not one of the listed
			// configurations.
			setFullScreenMode(true);
			configureKeepResolution(false, 0, 0, false, 0.0f, 0.0f, 0.0f, 0.0f);

			// Same resolution rule as the keep-resolution branch: from 1920x1080 or 960x540
			// graphics and background stay as they were.
			if (!(currentConfiguration.getPixelResolution().width == 1920 && currentConfiguration
					.getPixelResolution().height == 1080)
					&& !(currentConfiguration
							.getPixelResolution().width == 960 && currentConfiguration
							.getPixelResolution().height == 540)) {
				HScreen screen = HScreen.getDefaultHScreen();
				HGraphicsDevice gdev = screen.getDefaultHGraphicsDevice();
				HGraphicsConfiguration gcfg = gdev.getCurrentConfiguration();
				HGraphicsConfigTemplate gcfgt = gcfg.getConfigTemplate();
				gcfgt.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, new Dimension(
						config.getPixelResolution().width,
						config.getPixelResolution().height),
						HScreenConfigTemplate.REQUIRED);
				gcfg = gdev.getBestConfiguration(gcfgt);
				gdev.reserveDevice(new InnerResourceClient());
				gdev.setGraphicsConfiguration(gcfg);
				
				HBackgroundDevice bgdev = screen.getDefaultHBackgroundDevice();
				HBackgroundConfiguration bgcfg = bgdev.getCurrentConfiguration();
				HBackgroundConfigTemplate bgcfgt = bgcfg.getConfigTemplate();
				bgcfgt.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, new Dimension(
						config.getPixelResolution().width,
						config.getPixelResolution().height),
						HScreenConfigTemplate.REQUIRED);
				bgcfg = bgdev.getBestConfiguration(bgcfgt);
				bgdev.reserveDevice(new InnerResourceClient());
				bgdev.setBackgroundConfiguration(bgcfg);
			}
			currentConfiguration = config;
			notifyScreenConfigListeners();
			return true;
		}

	}

	public java.lang.Object getVideoSource() throws java.lang.SecurityException,
			HPermissionDeniedException {
		return null;
	}

	public java.lang.Object getVideoController()
			throws java.lang.SecurityException, HPermissionDeniedException {
		return null;
	}

	// Generic video device methods

	void refresh(HVideoConfiguration config) {
		// Compared by identity, so an equal but distinct configuration object does not trigger a
		// repaint.
		if (config == getCurrentConfiguration())
			videoComponent.repaint();
	}

	/**
	 * Non-Blu-ray templates and anything the base match rejects score -1. KEEP_RESOLUTION then
	 * rejects a REQUIRED or REQUIRED_NOT mismatch, adds STRENGTH_INCREMENT on a PREFERRED or
	 * PREFERRED_NOT match, and otherwise, including DONT_CARE, leaves the score unchanged.
	 * Example: a base score of 3 with PREFERRED and a true keep flag gives 65539.
	 */
	protected int getMatchStrength(HScreenConfiguration srcConf,HScreenConfigTemplate template) {
	    if(!(template instanceof BDVideoConfigTemplate)){
	        return -1;
	    }
	    
	    int strength = super.getMatchStrength(srcConf, template);
	    if(strength==-1){
	        return -1;
	    }
	    // The cast assumes every configuration matched here is this port's VideoConfiguration.
	    VideoConfiguration conf = (VideoConfiguration)srcConf;
	    BDVideoConfigTemplate tmpl = (BDVideoConfigTemplate)template;
	    
	    int pref;
	    if ((pref = tmpl.getPreferencePriority(BDVideoConfigTemplate.KEEP_RESOLUTION))!=HScreenConfigTemplate.DONT_CARE ){
	        boolean val = conf.getKeepResolution();
	        if ( (pref==HScreenConfigTemplate.REQUIRED && !val) ||
                (pref==HScreenConfigTemplate.REQUIRED_NOT && val) ) {
	            return -1;	// rejected!
	        } else if ((pref==HScreenConfigTemplate.PREFERRED && val) ||
                (pref==HScreenConfigTemplate.PREFERRED_NOT && !val)	){
	            strength += STRENGTH_INCREMENT;
	        } else {
	            // optional non-match, do nothing
	        }
	    }
        
	    return strength;
	}
	
	/**
	 * Resource client used only to reserve the graphics and background devices. It agrees to every
	 * release request and ignores release notices.
	 */
	class InnerResourceClient implements ResourceClient {
		public boolean requestRelease(ResourceProxy proxy, java.lang.Object requestData) {
			return true;
		}
		
		public void release(ResourceProxy proxy) {
			
		}
		
		public void notifyRelease(ResourceProxy proxy) {
			
		}
		
	}

	// Private variables

	private HVideoConfiguration[] configurations = null;
	private HVideoConfiguration currentConfiguration = null;
	private HVideoConfiguration defaultConfiguration = null;
	private HComponent videoComponent = null;
	private Dimension deviceSize;
	private boolean keepResolution = false;
	
	/**
	 * 1<<16 = 65536, added once when the keep-resolution preference is satisfied.
	 */
	static final int STRENGTH_INCREMENT = 1<<16;

	private static final boolean DEBUG = false;

	// Private methods
	
	private native Dimension getDeviceInputVideoSize();

	private native void setFullScreenMode(boolean enable);

	/**
	 * Callers pass the entry's screen-area origin as xSrc and ySrc, and target-over-current ratios
	 * as the scale factors. When hasDestRect is false these are all zeros.
	 */
	private native void configureKeepResolution(boolean enable, int width,
			int height, boolean hasDestRect, float xSrc, float ySrc,
			float xScale, float yScale);

}
