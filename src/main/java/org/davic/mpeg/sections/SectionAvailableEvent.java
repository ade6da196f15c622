/*
 * Section filter event that forwards its source filter and application data to the parent
 * constructor.
 */
package org.davic.mpeg.sections;

public class SectionAvailableEvent extends SectionFilterEvent {
    public SectionAvailableEvent(SectionFilter source, Object appData) { super(source, appData); }
}
