/*
 * DVB service whose lookup of an elementary stream by tag returns null.
 */
package org.davic.mpeg.dvb;

import org.davic.mpeg.Service;

public class DvbService extends Service {
    public DvbElementaryStream retrieveDvbElementaryStream(int tag) { return null; }
}
