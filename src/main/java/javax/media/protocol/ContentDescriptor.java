package javax.media.protocol;

import javax.media.Format;

/**
 * The file or stream format descriptor.
 * A ContentDescriptor is a Format that describes a media stream that
 * contains more than one media type.  For example, a QuickTime file 
 * with both video and audio tracks would be described by 
 * ContentDescriptor(video.quicktime).
 * <p>
 * The following standard content descriptor strings are defined.
 * <li>RAW - raw, untyped media (for example, a sequence of bytes).
 * <li>RAW_RTP - a content type used on RTP streams.
 * <li>MIXED - RawPlayer's content type for custom devices.
 * <li>CONTENT_UNKNOWN - An undertermined content type.
 *
 */

public class ContentDescriptor extends Format {

    /**
     * The name argument is discarded, so every instance reports the same empty content type
     * whatever it was built from.
     */
    public ContentDescriptor(String cdName) { }
    
    /**
     * Always returns an empty string, independent of the constructor argument.
     */
    public String getContentType() {return "";}
    /**
     * Returns an empty string for any input, including null, without reading the argument.
     */
    static final public String mimeTypeToPackageName(String contentType) {return "";}
    /**
     * Always empty; callers that log or compare descriptors by their string form cannot tell them
     * apart.
     */
    public String toString() {return "";}

    /**
     * The content-type for the raw, untyped content type.
     */
    static final public String RAW     = "";

    /**
     * The content-type for the data delivered from a RTP media stream.
     */     
    static final public String RAW_RTP = "";

    /**
     * RawPlayer's content type for custom devices that produces multiple 
     * formats;  Audio and Video, Audio and Text, etc.
     */     
    static final public String MIXED   = "";

    /**
     * Indicates that the content type is unknown.
     */     
    static final public String CONTENT_UNKNOWN = "";

}
