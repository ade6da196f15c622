/*
 * DVB transport stream that reports zero for both the original network and network identifiers.
 */
package org.davic.mpeg.dvb;

import org.davic.mpeg.TransportStream;

public class DvbTransportStream extends TransportStream {
    public int getOriginalNetworkId() { return 0; }
    public int getNetworkId() { return 0; }
}
