package javax.media;

/**
 * The Codec Interface
 */

public interface Codec extends PlugIn
{
}
