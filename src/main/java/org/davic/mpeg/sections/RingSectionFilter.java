/*
 * Section filter whose getSections returns null instead of an array of sections.
 */
package org.davic.mpeg.sections;

public class RingSectionFilter extends SectionFilter {
    public Section[] getSections() { return null; }
}
