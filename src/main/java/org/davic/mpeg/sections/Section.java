package org.davic.mpeg.sections;

/**
 * One MPEG-2 private section.
 */
public class Section {
}
