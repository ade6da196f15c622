/*
 * Base event for section filters: the filter becomes the EventObject source, and getAppData
 * returns null whatever data was passed in.
 */
package org.davic.mpeg.sections;

import java.util.EventObject;

public class SectionFilterEvent extends EventObject {
    public SectionFilterEvent(SectionFilter filter, Object appData) { super(filter); }

    public Object getAppData() { return null; }
}
