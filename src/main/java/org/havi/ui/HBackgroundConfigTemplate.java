/*
 * Template type for background configurations; it adds nothing to HScreenConfigTemplate.
 */
package org.havi.ui;

public class HBackgroundConfigTemplate extends HScreenConfigTemplate {
	public HBackgroundConfigTemplate() {
	}
}
