/*
 * An abstract AWT Component that serves as the base of the HAVi widgets, HVisible among them.
 */
package org.havi.ui;

import java.awt.Component;

public abstract class HComponent extends Component {
	public HComponent() {
	}
}
