package org.davic.mpeg.sections;

/**
 * A group of section filters that share their resources.
 */
public class SectionFilterGroup {
}
