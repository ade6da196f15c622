/*
 * Section filter exception declared by the getSection and getSections methods of the simple and
 * table filters.
 */
package org.davic.mpeg.sections;

public class FilteringInterruptedException extends SectionFilterException {

}
