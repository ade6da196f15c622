/*
 * Template type for video configurations; it adds nothing to HScreenConfigTemplate.
 */
package org.havi.ui;

public class HVideoConfigTemplate extends HScreenConfigTemplate {
	public HVideoConfigTemplate() {
	}
}
