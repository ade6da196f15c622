/*
 * Joins the subtitle language control and the subtitle event control into one interface.
 */
package org.bluray.media;

import org.davic.media.SubtitlingLanguageControl;
import org.dvb.media.SubtitlingEventControl;

public interface SubtitlingControl extends SubtitlingLanguageControl, SubtitlingEventControl {
}
