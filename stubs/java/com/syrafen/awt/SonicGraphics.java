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

	public void draw(Shape s) {
		g.draw(s);
	}

	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
		return g.drawImage(img, xform, obs);
	}

	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
		g.drawImage(img, op, x, y);
	}

	public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
		g.drawRenderedImage(img, xform);
	}

	public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
		g.drawRenderableImage(img, xform);
	}

	public void drawString(String str, int x, int y) {
		g.drawString(str, x, y);
	}

	public void drawString(String str, float x, float y) {
		g.drawString(str, x, y);
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		g.drawString(iterator, x, y);
	}

	public void drawString(AttributedCharacterIterator iterator, float x, float y) {
		g.drawString(iterator, x, y);
	}

	public void drawGlyphVector(GlyphVector glyphs, float x, float y) {
		g.drawGlyphVector(glyphs, x, y);
	}

	public void fill(Shape s) {
		g.fill(s);
	}

	public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
		return g.hit(rect, s, onStroke);
	}

	public GraphicsConfiguration getDeviceConfiguration() {
		return g.getDeviceConfiguration();
	}

	public void setComposite(Composite comp) {
		g.setComposite(comp);
	}

	public void setPaint(Paint paint) {
		g.setPaint(paint);
	}

	public void setStroke(Stroke s) {
		g.setStroke(s);
	}

	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
		g.setRenderingHint(hintKey, hintValue);
	}

	public Object getRenderingHint(RenderingHints.Key hintKey) {
		return g.getRenderingHint(hintKey);
	}

	public void setRenderingHints(Map<?, ?> hints) {
		g.setRenderingHints(hints);
	}

	public void addRenderingHints(Map<?, ?> hints) {
		g.addRenderingHints(hints);
	}

	public RenderingHints getRenderingHints() {
		return g.getRenderingHints();
	}

	public void translate(int x, int y) {
		g.translate(x, y);
	}

	public void translate(double tx, double ty) {
		g.translate(tx, ty);
	}

	public void rotate(double theta) {
		g.rotate(theta);
	}

	public void rotate(double theta, double x, double y) {
		g.rotate(theta, x, y);
	}

	public void scale(double sx, double sy) {
		g.scale(sx, sy);
	}

	public void shear(double shx, double shy) {
		g.shear(shx, shy);
	}

	public void transform(AffineTransform tx) {
		g.transform(tx);
	}

	public void setTransform(AffineTransform tx) {
		g.setTransform(tx);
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

	public void setBackground(Color color) {
		g.setBackground(color);
	}

	public Color getBackground() {
		return g.getBackground();
	}

	public Stroke getStroke() {
		return g.getStroke();
	}

	public void clip(Shape s) {
		g.clip(s);
	}

	public FontRenderContext getFontRenderContext() {
		return g.getFontRenderContext();
	}

	public Color getColor() {
		return g.getColor();
	}

	public void setColor(Color c) {
		g.setColor(c);
	}

	public void setPaintMode() {
		g.setPaintMode();
	}

	public void setXORMode(Color c) {
		g.setXORMode(c);
	}

	public Font getFont() {
		return g.getFont();
	}

	public void setFont(Font font) {
		g.setFont(font);
	}

	public FontMetrics getFontMetrics(Font f) {
		return g.getFontMetrics(f);
	}

	public Rectangle getClipBounds() {
		return g.getClipBounds();
	}

	public void clipRect(int x, int y, int width, int height) {
		g.clipRect(x, y, width, height);
	}

	public void setClip(int x, int y, int width, int height) {
		g.setClip(x, y, width, height);
	}

	public Shape getClip() {
		return g.getClip();
	}

	public void setClip(Shape clip) {
		g.setClip(clip);
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
		g.copyArea(x, y, width, height, dx, dy);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	public void fillRect(int x, int y, int width, int height) {
		g.fillRect(x, y, width, height);
	}

	public void clearRect(int x, int y, int width, int height) {
		g.clearRect(x, y, width, height);
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public void drawOval(int x, int y, int width, int height) {
		g.drawOval(x, y, width, height);
	}

	public void fillOval(int x, int y, int width, int height) {
		g.fillOval(x, y, width, height);
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		g.drawArc(x, y, width, height, startAngle, arcAngle);
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		g.fillArc(x, y, width, height, startAngle, arcAngle);
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		g.drawPolyline(xPoints, yPoints, nPoints);
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		g.drawPolygon(xPoints, yPoints, nPoints);
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		g.fillPolygon(xPoints, yPoints, nPoints);
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return g.drawImage(img, x, y, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		return g.drawImage(img, x, y, width, height, observer);
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		return g.drawImage(img, x, y, bgcolor, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		return g.drawImage(img, x, y, width, height, bgcolor, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
		return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
	}
}
