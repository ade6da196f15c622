/*
 * Checked exception that every other section filter exception type shown here extends.
 */
package org.davic.mpeg.sections;

public class SectionFilterException extends Exception {

}
