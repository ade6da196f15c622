/*
 * DVB elementary stream whose getComponentTag returns null instead of a tag.
 */
package org.davic.mpeg.dvb;

import org.davic.mpeg.ElementaryStream;

public class  DvbElementaryStream extends ElementaryStream {
    public Integer getComponentTag() { return null; }
}
