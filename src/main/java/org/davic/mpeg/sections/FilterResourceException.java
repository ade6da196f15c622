/*
 * Section filter exception type with no members of its own.
 */
package org.davic.mpeg.sections;

public class FilterResourceException extends SectionFilterException {

}
