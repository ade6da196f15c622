/*
 * Section filter event that passes its filter and application data on to the parent constructor.
 */
package org.davic.mpeg.sections;

public class EndOfFilteringEvent extends SectionFilterEvent {
    public EndOfFilteringEvent(SectionFilter filter, Object appData) { super(filter, appData); }
}
