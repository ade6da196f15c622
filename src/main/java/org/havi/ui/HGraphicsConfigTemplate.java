/*
 * Template type for graphics configurations; it adds nothing to HScreenConfigTemplate.
 */
package org.havi.ui;

public class HGraphicsConfigTemplate extends HScreenConfigTemplate {
	public HGraphicsConfigTemplate() {
	}
}
