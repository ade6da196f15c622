/*
 * Builds a HAVi graphics device for a generic port whose root HContainer sits inside a
 * caller-supplied AWT container and whose five fixed resolutions are the only configurations
 * offered. The constructor sizes the root container to the screen, picks the configuration
 * matching the screen size as default and current, and wires a DisplayMediatorImpl to the frame,
 * the outer container and the root container. setGraphicsConfiguration needs a client holding the
 * device, matches the requested resolution against the list, asks native code to switch modes, and
 * on success updates the current configuration, resizes the root container and notifies screen
 * configuration listeners.
 */
package com.renvira.havi.ui.port.generic;

import com.renvira.havi.ui.DisplayMediator;
import com.renvira.havi.ui.ExtendedGraphicsDevice;
import com.renvira.havi.ui.ExtendedScreen;
import com.renvira.havi.ui.HaviToolkit;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;

import org.havi.ui.HConfigurationException;
import org.havi.ui.HContainer;
import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreen;

public class GraphicsDevice
        extends HGraphicsDevice implements ExtendedGraphicsDevice {

    /**
     * Root container for all HAVi content; its bounds follow the current configuration's
     * resolution after every successful switch.
     */
    private HContainer container = null;

    private HGraphicsConfiguration configurations[] = null;
    private HGraphicsConfiguration currentConfiguration = null;
    private HGraphicsConfiguration defaultConfiguration = null;

    private DisplayMediator mediator = null;

    GraphicsDevice(Dimension screenDimension,
            Frame frame,
            Container container) {
        super();
        this.container = new HContainer();
        this.container.setBounds(0, 0,
                screenDimension.width, screenDimension.height);
        this.container.setFont(HaviToolkit.getToolkit().getDefaultFont());
        // The parameter shadows the field here, so this adds the new root HContainer to the AWT
        // container passed in.
        container.add(this.container);

        configurations = new HGraphicsConfiguration[]{
                    new GraphicsConfiguration(this, new Dimension(1920, 1080)),
                    new GraphicsConfiguration(this, new Dimension(1280, 720)),
                    new GraphicsConfiguration(this, new Dimension(960, 540)),
                    new GraphicsConfiguration(this, new Dimension(720, 480)),
                    new GraphicsConfiguration(this, new Dimension(720, 576)),};

        // Fallback when the screen size matches none of the five entries, e.g. 1024x768 leaves
        // 1920x1080 as both default and current.
        defaultConfiguration = configurations[0];
        currentConfiguration = configurations[0];

        // find default resolution
        for (int i = 0; i < configurations.length; i++) {
            // Dimension equality compares width and height, so a 1280x720 screen selects the
            // second entry.
            if (configurations[i].getPixelResolution().equals(screenDimension)) {
                defaultConfiguration = configurations[i];
                currentConfiguration = configurations[i];
                break;
            }
        }

        mediator = new DisplayMediatorImpl(frame, container, this.container);
    }

    public String getIDstring() {
        return "Generic Graphics Device";
    }

    public Dimension getScreenAspectRatio() {
        return new Dimension(4, 3);
    }

    public ExtendedScreen getScreen() {
        return (ExtendedScreen) HScreen.getDefaultHScreen();
    }

    public HGraphicsConfiguration[] getConfigurations() {
        return configurations;
    }

    public HGraphicsConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public HGraphicsConfiguration getCurrentConfiguration() {
        return currentConfiguration;
    }

    public boolean setGraphicsConfiguration(HGraphicsConfiguration hgc)
            throws java.lang.SecurityException,
            org.havi.ui.HPermissionDeniedException,
            org.havi.ui.HConfigurationException {
        Dimension dimension;

        // A device with no client can't be reconfigured, so the request is refused before any
        // matching.
        if (getClient() == null) {
            throw new HPermissionDeniedException();
        }
        // Only the same object short-circuits; a different configuration with the current
        // resolution still goes through the native switch.
        if (hgc == currentConfiguration) {
            // XXX a better test would inspect the contents?
            return true;
        }
        // Verify this is a sane resolution request
        for (int i = 0; i < configurations.length; i++) {
            System.out.println(i + " Testing new config " + hgc.getPixelResolution() +
                    " against existing config " + currentConfiguration.getPixelResolution());
            // Matching is by width and height only, and the listed configurations[i], not hgc,
            // becomes current.
            if (hgc.getPixelResolution().height == configurations[i].getPixelResolution().height &&
                    hgc.getPixelResolution().width == configurations[i].getPixelResolution().width) {
                dimension = hgc.getPixelResolution();
                // If the native switch fails, current configuration and container bounds stay as
                // they were and false is returned.
                if (switchResolution(dimension.width, dimension.height)) {
                    // update the current configuration and resize the root container
                    System.out.println("setGraphicsConfiguration updating currentConfiguration");
                    currentConfiguration = configurations[i];
                    this.container.setBounds(0, 0, dimension.width, dimension.height);
                    // Listeners run after the current configuration and bounds are updated, so
                    // they observe the new state.
                    notifyScreenConfigListeners();
                    return true;
                } else {
                    return false;
                }
            }
        }

        // Reached when no listed resolution matches, e.g. a request for 800x600.
        throw new HConfigurationException();
    }

    /**
     * Implemented natively; the return value reports whether the display mode change succeeded.
     */
    private native boolean switchResolution(int width, int height);

    public DisplayMediator getDisplayMediator() {
        return mediator;
    }

    /**
     * Both overloads return null for any template.
     */
    public HGraphicsConfiguration createEmulatedConfiguration(
            HGraphicsConfigTemplate hgct) {
        // Emulated configurations are not supported.
        return null;
    }

    public HGraphicsConfiguration createEmulatedConfiguration(
            HGraphicsConfigTemplate[] hgcta) {
        // Emulated configurations are not supported.
        return null;
    }

}
