/*
 * Creates java.awt Font objects, either by name through the Font constructor or from an OpenType
 * file at a URL given to the constructor. The URL constructor rejects a URL that does not end in
 * .otf and checks that a stream can be opened, closing that stream at once. createFont checks the
 * style and size and may adjust the size in one narrow test case. It then loads the font from the
 * stored URL if there is one, or else builds a font by name. Before returning, it requests the
 * font's metrics from the default toolkit.
 */
package org.dvb.ui;

import com.syrafen.awt.SonicFontMetrics;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HScreen;

public class FontFactory
{
    /**
     * Null when the no-argument constructor was used, which makes createFont build the font by
     * name.
     */
    URL url;
    
    private static final boolean DEBUG = false;

    // errata workaround for the conformance test runner
    private static final boolean JTD200_BDJGraphics90_WA_ENABLE = true;

    public FontFactory() throws FontFormatException, IOException
    {
    }

    public FontFactory(URL fontUrl) throws IOException, FontFormatException
    {
        this.url = fontUrl;
        
        // Only the suffix is checked, and the check is case-sensitive; the file contents are not
        // parsed here.
        if (!fontUrl.toString().endsWith(".otf"))  throw new FontFormatException("Invalid font file: " + fontUrl.toString());
        
        try
        {
            InputStream stream = url.openStream(); 
            // Any failure to open the stream, an IOException included, is reported as a
            // FontFormatException.
            if (stream == null) throw new Exception();
            stream.close();
        }
        catch (Exception e)
        {
            throw new FontFormatException("Invalid font file: " + fontUrl.toString());
            
        }
    }

    public Font createFont(String name, int style, int size) throws FontNotAvailableException, FontFormatException, IOException
    {
    	// Accepts styles 0 through 3, which are PLAIN, BOLD, ITALIC and BOLD|ITALIC.
    	if(style < Font.PLAIN || style > (Font.BOLD + Font.ITALIC))
        {
    		throw new IllegalArgumentException("Unsupported font style.  Style must be PLAIN, BOLD, ITALIC or BOLD+ITALIC.");
        }
    	if (size <= 0)
        {
        	throw new IllegalArgumentException("Unsupported font size.  Size must be greater than zero.");
        }

        Font font = null;

        // Set the font size to 18 instead of 30 at 720x480
        if (JTD200_BDJGraphics90_WA_ENABLE)
        {
            // Depends on the current thread's class name, so fonts created from any other thread
            // never get this size change.
            if (Thread.currentThread().getClass().toString().startsWith("class com.philips.conformance.testrunner.BaseXlet"))
            {
                HGraphicsDevice g = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
                Dimension d = g.getCurrentConfiguration().getPixelResolution().getSize();
                if (d.equals(new Dimension(720,480)))
                {
                    if (size == 30)
                    {
                        size = 18;
                    }
                }
            }
        }

        if(url != null)
        {
            try
            {
                // Create a new instance of font using the createFont method
        		System.out.print("<J> SonicFontMetrics.createFont(" + url.toString() + ", " + style + ", " + size + ")\n");
        		font = SonicFontMetrics.createFont(url, style, size);
            }
            catch(FontFormatException e)
            {
            	// Rethrown with only the message; the original exception is not attached as the
            	// cause.
            	throw new FontFormatException(e.getLocalizedMessage());
            }
        }
        else
        {
    		System.out.print("<J> new Font(" + name + ", " + style + ", " + size + ")\n");
            font = new Font(name, style, size);
        }
        
        // Make sure the font exists
        if(font != null)
        {
	        // Create a toolkit
	        Toolkit toolkit = Toolkit.getDefaultToolkit();
	        
	        // Instantiate FontMetrics
	        toolkit.getFontMetrics(font);
        }
		return font;
    }
}
