/*
 * Section filter whose getSections returns null and declares FilteringInterruptedException.
 */
package org.davic.mpeg.sections;

public class TableSectionFilter extends SectionFilter {
    public Section[] getSections() throws FilteringInterruptedException { return null; }
}
