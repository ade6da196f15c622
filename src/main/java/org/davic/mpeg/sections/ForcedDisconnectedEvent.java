/*
 * Resource status event built with a section filter group as its source.
 */
package org.davic.mpeg.sections;

import org.davic.resources.ResourceStatusEvent;

public class ForcedDisconnectedEvent extends ResourceStatusEvent {
    public ForcedDisconnectedEvent(SectionFilterGroup g) { super(g); }
}
