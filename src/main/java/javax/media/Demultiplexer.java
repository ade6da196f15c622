package javax.media;

/**
 * The Demultiplexer Interface
 */

public interface Demultiplexer  extends  PlugIn, MediaHandler, Duration
{}
