/*
 * Wraps a java.awt BufferedImage behind the Image API. It forwards size, pixel, property and
 * producer queries to that image, and tags each graphics context it hands out with a stored image
 * type. The constructors build the backing image in one of two ways: as a translucent image
 * compatible with the default screen configuration, or as a byte-indexed image over a supplied
 * IndexColorModel. dispose() flushes and drops the backing image. After that, the size accessors
 * return -1 and most object accessors return null, while getRGB(x, y) and the bulk setRGB throw
 * IllegalStateException. getSubimage wraps a region that shares pixels with this image in a new
 * instance of type TYPE_BASE.
 */
package org.dvb.ui;

import com.syrafen.awt.SonicGraphics;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.image.RasterFormatException;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

public class DVBBufferedImage extends Image {
	/**
	 * Backing image; it is null once dispose() has run, and that is the state every null check
	 * below tests.
	 */
	private BufferedImage bufferedImage;
	/**
	 * Type passed to each graphics context from createGraphics; it is TYPE_BASE unless a
	 * constructor supplies another value.
	 */
	private int imageType;
	
	public static final int TYPE_ADVANCED = 20;
    public static final int TYPE_BASE = 21;
    private static final boolean DEBUG = false;
	
	public DVBBufferedImage(int width, int height) {
		
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice(); 	
		GraphicsConfiguration gc = gd.getDefaultConfiguration();                
		// TRANSLUCENT asks the default screen configuration for an image with a full alpha
		// channel, in a pixel layout suited to that device.
		bufferedImage = gc.createCompatibleImage(width, height, java.awt.Transparency.TRANSLUCENT);	
		imageType = TYPE_BASE;
	}
	
	public DVBBufferedImage(int width, int height, int imageType) {
		
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice(); 	
		GraphicsConfiguration gc = gd.getDefaultConfiguration();                
		bufferedImage = gc.createCompatibleImage(width, height, java.awt.Transparency.TRANSLUCENT);	
		// Stored as given, without being checked against TYPE_ADVANCED or TYPE_BASE.
		this.imageType = imageType;
	}
	
	public DVBBufferedImage(int width, int height, int imageType, IndexColorModel cm) {
		
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice(); 	
		GraphicsConfiguration gc = gd.getDefaultConfiguration();                
		// Eight-bit indexed pixels, so each stored value is an index into the palette of cm.
		bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED, cm);
		this.imageType = imageType;
	}
	
	public DVBBufferedImage(ColorModel colorModel, WritableRaster raster, boolean isRasterPremultiplied, Hashtable properties)
	{
		// Not supported yet.
	}
	
	/**
	 * Used by getSubimage; it wraps an existing image without copying it and always marks the
	 * result TYPE_BASE.
	 */
	private DVBBufferedImage(BufferedImage image) {
        bufferedImage = image;
        imageType = TYPE_BASE;     
    }

	/**
	 * Returns null after dispose. A context that is not already a DVBGraphics is wrapped in
	 * SonicGraphics, and the stored image type is then handed to it through
	 * stuffTypeFromDVBBufferedImage.
	 */
	public DVBGraphics createGraphics() {
		if (bufferedImage != null)
		{
			Graphics g = bufferedImage.createGraphics();
			if (!(g instanceof DVBGraphics)) {
				g = new SonicGraphics((Graphics2D) g);
			}
			if (g instanceof DVBGraphics) {
		        ((DVBGraphics) g).stuffTypeFromDVBBufferedImage(imageType);
		    }
		    return (DVBGraphics) g;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Gives the same context as createGraphics, typed as plain Graphics; it is null after dispose.
	 */
	public Graphics getGraphics() {
		return createGraphics();
	}
	  
	public void flush() {
		if (bufferedImage != null)
		{
			bufferedImage.flush();
		}
	}

	public int getHeight() {
		if (bufferedImage != null)
		{
			return bufferedImage.getHeight();
		}
		else
		{
			return -1;
		}
	}

	public int getHeight(ImageObserver observer) {
		if (bufferedImage != null)
		{
			return bufferedImage.getHeight(observer);
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Exposes the backing image itself rather than a copy, so drawing on it changes this image; it
	 * is null after dispose.
	 */
	public Image getImage() {
		return bufferedImage;
	}
	
	/**
	 * Flushes before dropping the reference; later calls then see the disposed state that the null
	 * checks handle.
	 */
	public void dispose() {
		if (bufferedImage != null)
		{
			bufferedImage.flush();
		}
		bufferedImage = null;
	}

	public Object getProperty(String name, ImageObserver observer) {
		if (bufferedImage != null)
		{
			return bufferedImage.getProperty(name, observer);
		}
		else
		{
			return null;
		}
	}

	public int getRGB(int x, int y) {
		if (bufferedImage != null)
		{
			return bufferedImage.getRGB(x, y);
		}
		else
		{
			throw new IllegalStateException("Image has been disposed.");
		}
	}

	public int[] getRGB(int startX, int startY, int w, int h, int[] rgbArray, int offset, int scansize) {
		if (bufferedImage != null)
		{
			return bufferedImage.getRGB(startX, startY, w, h, rgbArray, offset, scansize);
		}
		else
		{
			return null;
		}
	}

	public ImageProducer getSource() {
		if (bufferedImage != null)
		{
			return bufferedImage.getSource();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns null instead of throwing when the image is already disposed. The subimage shares its
	 * pixels with this image, so writes through either one show in both. A region outside the
	 * bounds surfaces as a DVBRasterFormatException with an empty message.
	 */
	public DVBBufferedImage getSubimage(int x, int y, int w, int h) throws DVBRasterFormatException {
		DVBBufferedImage image = null;
		if (bufferedImage != null)
		{
            try
            {
			image = new DVBBufferedImage(bufferedImage.getSubimage(x, y, w, h));
            }
            catch(RasterFormatException e)
            {
            	throw new DVBRasterFormatException("");
            }

		}
	    return image;
	}

	public int getWidth() {
		if (bufferedImage != null)
		{
			return bufferedImage.getWidth();
		}
		else
		{
			return -1;
		}
	}

	public int getWidth(ImageObserver observer) {
		if (bufferedImage != null)
		{
			return bufferedImage.getWidth(observer);
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Synchronized on this instance, unlike the bulk setRGB below.
	 */
	public synchronized void setRGB(int x, int y, int rgb) {
		bufferedImage.setRGB(x, y, rgb);

	}

	public void setRGB(int startX, int startY, int w, int h, int[] rgbArray, int offset, int scansize) {
		if (bufferedImage != null)
		{
			bufferedImage.setRGB(startX, startY, w, h, rgbArray, offset, scansize);
		}
		else
		{
			throw new IllegalStateException("Image has been disposed.");
		}
	}

	/**
	 * After dispose, both sizes read as -1.
	 */
	public String toString() {		
		return "DVBBufferedImage Width = " + getWidth() + " Height = " + getHeight();
	}
	
    public Image getScaledInstance(int width, int height, int hints) {
    	return bufferedImage.getScaledInstance(width, height, hints);
    }
}
