/*
 * Section filter exception type that adds nothing beyond its parent class.
 */
package org.davic.mpeg.sections;

public class InvalidSourceException extends SectionFilterException {

}
