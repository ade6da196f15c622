/*
 * End-of-filtering event subclass that only forwards its filter and data to the parent
 * constructor.
 */
package org.davic.mpeg.sections;

public class TimeOutEvent extends EndOfFilteringEvent {
    public TimeOutEvent(SectionFilter filter, Object appData) { super(filter, appData); }
}
