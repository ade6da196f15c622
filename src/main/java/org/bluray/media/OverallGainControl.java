/*
 * A gain control type that adds nothing to GainControl.
 */
package org.bluray.media;

import javax.media.GainControl;

public interface OverallGainControl extends GainControl {
}
