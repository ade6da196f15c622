/*
 * Resource status event whose source is the section filter group given to the constructor.
 */
package org.davic.mpeg.sections;

import org.davic.resources.ResourceStatusEvent;

public class FilterResourcesAvailableEvent extends ResourceStatusEvent {
    public FilterResourcesAvailableEvent(SectionFilterGroup g) { super(g); }
}
