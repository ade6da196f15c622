/*
 * Section filter whose getSection returns null and declares FilteringInterruptedException.
 */
package org.davic.mpeg.sections;

public class SimpleSectionFilter extends SectionFilter {
    public Section getSection() throws FilteringInterruptedException { return null; }
}
