/*
 * Declares what the port's graphics devices answer beyond the HAVi API: their identity, aspect
 * ratio, screen and display mediator, plus emulated configurations built from one template or from
 * several.
 */
package com.renvira.havi.ui;

import java.awt.Dimension;

import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsConfiguration;

/** A graphics device of a HAVi port. */
public interface ExtendedGraphicsDevice {
	String getIDstring();

	Dimension getScreenAspectRatio();

	ExtendedScreen getScreen();

	DisplayMediator getDisplayMediator();

	HGraphicsConfiguration createEmulatedConfiguration(HGraphicsConfigTemplate hgct);

	HGraphicsConfiguration createEmulatedConfiguration(HGraphicsConfigTemplate[] hgcta);
}
