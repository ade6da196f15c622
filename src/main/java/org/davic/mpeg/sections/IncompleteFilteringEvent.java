/*
 * End-of-filtering event subclass that only forwards its filter and data to the parent
 * constructor.
 */
package org.davic.mpeg.sections;

public class IncompleteFilteringEvent extends EndOfFilteringEvent {
    public IncompleteFilteringEvent(SectionFilter filter, Object appData) { super(filter, appData); }
}
