package com.renvira.havi.ui.port.generic;

import com.renvira.havi.ui.DisplayMediator;

import java.awt.Container;
import java.awt.Frame;

import org.havi.ui.HContainer;

/** Keeps the Frame, the host container and the HAVi root of a graphics device together. */
public class DisplayMediatorImpl implements DisplayMediator {
	private Frame frame;
	private Container container;
	private HContainer root;

	/**
	 * Keeps the three references as given; this class itself reads none of them.
	 */
	public DisplayMediatorImpl(Frame frame, Container container, HContainer root) {
		this.frame = frame;
		this.container = container;
		this.root = root;
	}
}
