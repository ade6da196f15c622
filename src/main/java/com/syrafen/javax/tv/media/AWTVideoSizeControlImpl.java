/*
 * Answers video size queries and changes through native methods, and offers no AWT component of
 * its own.
 */
package com.syrafen.javax.tv.media;

import java.awt.Component;
import java.awt.Dimension;

import javax.tv.media.AWTVideoSize;
import javax.tv.media.AWTVideoSizeControl;

public class AWTVideoSizeControlImpl implements AWTVideoSizeControl
{
    protected void finalize()
        throws Throwable
    {
        super.finalize();
    }

    public native AWTVideoSize getSize();
    public native AWTVideoSize getDefaultSize();
    public native Dimension getSourceVideoSize();
    public native boolean setSize(AWTVideoSize size);
    public native AWTVideoSize checkSize(AWTVideoSize size);

    /**
     * Returning null means this control has no visual component for an application to show.
     */
    public Component getControlComponent()
    {
        return null;
    }

    private static final boolean DEBUG = false;
}
