/*
 * Stand-in for the emulator renderer's graphics: the DVBGraphics of the platform, which draws on
 * the renderer's native surfaces. Here a surface is a BufferedImage kept in a table under its
 * handle (psd), and every drawing call goes to a Graphics2D of that image (or of any image, when
 * an image's own graphics is wrapped). It also holds the platform's default font size.
 */
package com.syrafen.awt;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.HashMap;
import java.util.Map;

import org.dvb.ui.DVBGraphics;

public class SonicGraphics extends DVBGraphics {
	private static int defaultFontSize = 26;

	private static HashMap<Integer, BufferedImage> surfaces = new HashMap<Integer, BufferedImage>();
	private static int lastPsd = 0;

	private Graphics2D g;

	/** Draws through g. */
	public SonicGraphics(Graphics2D g) {
		this.g = g;
	}

	/**
	 * Draws on the surface psd. A psd that names no surface (0 after a failed allocation) draws
	 * on a scratch surface of one pixel. The meaning of the boolean is not known; it is ignored.
	 */
	public SonicGraphics(int psd, boolean unknown) {
		this(surfaceGraphics(psd));
	}

	private static Graphics2D surfaceGraphics(int psd) {
		BufferedImage surface = getSurface(psd);
		if (surface == null)
			surface = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		return surface.createGraphics();
	}

	public static int getDefaultFontSize() {
		return defaultFontSize;
	}

	public static void setDefaultFontSize(int size) {
		defaultFontSize = size;
	}

	/** Allocates a transparent surface of width x height and returns its handle (never 0). */
	public static synchronized int createSurface(int width, int height) {
		surfaces.put(Integer.valueOf(++lastPsd), new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
		return lastPsd;
	}

	/** The surface of handle psd, or null. */
	public static synchronized BufferedImage getSurface(int psd) {
		return surfaces.get(Integer.valueOf(psd));
	}

	public static synchronized void destroySurface(int psd) {
		surfaces.remove(Integer.valueOf(psd));
	}

	public Graphics create() {
		return new SonicGraphics((Graphics2D) g.create());
	}

	public void dispose() {
		g.dispose();
	}

	public void draw(Shape a0) {
		g.draw(a0);
	}

	public boolean drawImage(Image a0, AffineTransform a1, ImageObserver a2) {
		return g.drawImage(a0, a1, a2);
	}

	public void drawImage(BufferedImage a0, BufferedImageOp a1, int a2, int a3) {
		g.drawImage(a0, a1, a2, a3);
	}

	public void drawRenderedImage(RenderedImage a0, AffineTransform a1) {
		g.drawRenderedImage(a0, a1);
	}

	public void drawRenderableImage(RenderableImage a0, AffineTransform a1) {
		g.drawRenderableImage(a0, a1);
	}

	public void drawString(String a0, int a1, int a2) {
		g.drawString(a0, a1, a2);
	}

	public void drawString(String a0, float a1, float a2) {
		g.drawString(a0, a1, a2);
	}

	public void drawString(AttributedCharacterIterator a0, int a1, int a2) {
		g.drawString(a0, a1, a2);
	}

	public void drawString(AttributedCharacterIterator a0, float a1, float a2) {
		g.drawString(a0, a1, a2);
	}

	public void drawGlyphVector(GlyphVector a0, float a1, float a2) {
		g.drawGlyphVector(a0, a1, a2);
	}

	public void fill(Shape a0) {
		g.fill(a0);
	}

	public boolean hit(Rectangle a0, Shape a1, boolean a2) {
		return g.hit(a0, a1, a2);
	}

	public GraphicsConfiguration getDeviceConfiguration() {
		return g.getDeviceConfiguration();
	}

	public void setComposite(Composite a0) {
		g.setComposite(a0);
	}

	public void setPaint(Paint a0) {
		g.setPaint(a0);
	}

	public void setStroke(Stroke a0) {
		g.setStroke(a0);
	}

	public void setRenderingHint(RenderingHints.Key a0, Object a1) {
		g.setRenderingHint(a0, a1);
	}

	public Object getRenderingHint(RenderingHints.Key a0) {
		return g.getRenderingHint(a0);
	}

	public void setRenderingHints(Map<?, ?> a0) {
		g.setRenderingHints(a0);
	}

	public void addRenderingHints(Map<?, ?> a0) {
		g.addRenderingHints(a0);
	}

	public RenderingHints getRenderingHints() {
		return g.getRenderingHints();
	}

	public void translate(int a0, int a1) {
		g.translate(a0, a1);
	}

	public void translate(double a0, double a1) {
		g.translate(a0, a1);
	}

	public void rotate(double a0) {
		g.rotate(a0);
	}

	public void rotate(double a0, double a1, double a2) {
		g.rotate(a0, a1, a2);
	}

	public void scale(double a0, double a1) {
		g.scale(a0, a1);
	}

	public void shear(double a0, double a1) {
		g.shear(a0, a1);
	}

	public void transform(AffineTransform a0) {
		g.transform(a0);
	}

	public void setTransform(AffineTransform a0) {
		g.setTransform(a0);
	}

	public AffineTransform getTransform() {
		return g.getTransform();
	}

	public Paint getPaint() {
		return g.getPaint();
	}

	public Composite getComposite() {
		return g.getComposite();
	}

	public void setBackground(Color a0) {
		g.setBackground(a0);
	}

	public Color getBackground() {
		return g.getBackground();
	}

	public Stroke getStroke() {
		return g.getStroke();
	}

	public void clip(Shape a0) {
		g.clip(a0);
	}

	public FontRenderContext getFontRenderContext() {
		return g.getFontRenderContext();
	}

	public Color getColor() {
		return g.getColor();
	}

	public void setColor(Color a0) {
		g.setColor(a0);
	}

	public void setPaintMode() {
		g.setPaintMode();
	}

	public void setXORMode(Color a0) {
		g.setXORMode(a0);
	}

	public Font getFont() {
		return g.getFont();
	}

	public void setFont(Font a0) {
		g.setFont(a0);
	}

	public FontMetrics getFontMetrics(Font a0) {
		return g.getFontMetrics(a0);
	}

	public Rectangle getClipBounds() {
		return g.getClipBounds();
	}

	public void clipRect(int a0, int a1, int a2, int a3) {
		g.clipRect(a0, a1, a2, a3);
	}

	public void setClip(int a0, int a1, int a2, int a3) {
		g.setClip(a0, a1, a2, a3);
	}

	public Shape getClip() {
		return g.getClip();
	}

	public void setClip(Shape a0) {
		g.setClip(a0);
	}

	public void copyArea(int a0, int a1, int a2, int a3, int a4, int a5) {
		g.copyArea(a0, a1, a2, a3, a4, a5);
	}

	public void drawLine(int a0, int a1, int a2, int a3) {
		g.drawLine(a0, a1, a2, a3);
	}

	public void fillRect(int a0, int a1, int a2, int a3) {
		g.fillRect(a0, a1, a2, a3);
	}

	public void clearRect(int a0, int a1, int a2, int a3) {
		g.clearRect(a0, a1, a2, a3);
	}

	public void drawRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) {
		g.drawRoundRect(a0, a1, a2, a3, a4, a5);
	}

	public void fillRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) {
		g.fillRoundRect(a0, a1, a2, a3, a4, a5);
	}

	public void drawOval(int a0, int a1, int a2, int a3) {
		g.drawOval(a0, a1, a2, a3);
	}

	public void fillOval(int a0, int a1, int a2, int a3) {
		g.fillOval(a0, a1, a2, a3);
	}

	public void drawArc(int a0, int a1, int a2, int a3, int a4, int a5) {
		g.drawArc(a0, a1, a2, a3, a4, a5);
	}

	public void fillArc(int a0, int a1, int a2, int a3, int a4, int a5) {
		g.fillArc(a0, a1, a2, a3, a4, a5);
	}

	public void drawPolyline(int[] a0, int[] a1, int a2) {
		g.drawPolyline(a0, a1, a2);
	}

	public void drawPolygon(int[] a0, int[] a1, int a2) {
		g.drawPolygon(a0, a1, a2);
	}

	public void fillPolygon(int[] a0, int[] a1, int a2) {
		g.fillPolygon(a0, a1, a2);
	}

	public boolean drawImage(Image a0, int a1, int a2, ImageObserver a3) {
		return g.drawImage(a0, a1, a2, a3);
	}

	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, ImageObserver a5) {
		return g.drawImage(a0, a1, a2, a3, a4, a5);
	}

	public boolean drawImage(Image a0, int a1, int a2, Color a3, ImageObserver a4) {
		return g.drawImage(a0, a1, a2, a3, a4);
	}

	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, Color a5, ImageObserver a6) {
		return g.drawImage(a0, a1, a2, a3, a4, a5, a6);
	}

	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, ImageObserver a9) {
		return g.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);
	}

	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, Color a9, ImageObserver a10) {
		return g.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
	}
}
