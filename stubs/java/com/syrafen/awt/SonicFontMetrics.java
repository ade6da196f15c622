/*
 * Stand-in for the emulator renderer's font loader: reads a font file through the JDK.
 */
package com.syrafen.awt;

import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.dvb.ui.FontFormatException;

public class SonicFontMetrics {
	/** The font of the file at url, at the given style and size. */
	public static Font createFont(URL url, int style, int size) throws FontFormatException, IOException {
		InputStream in = url.openStream();
		try {
			return Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(style, (float) size);
		} catch (java.awt.FontFormatException e) {
			throw new FontFormatException(e.getMessage());
		} finally {
			in.close();
		}
	}
}
