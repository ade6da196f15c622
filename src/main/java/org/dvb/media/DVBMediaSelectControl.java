/*
 * A MediaSelectControl subtype that adds no methods of its own.
 */
package org.dvb.media;

import javax.tv.media.MediaSelectControl;

public interface DVBMediaSelectControl extends MediaSelectControl {
}
