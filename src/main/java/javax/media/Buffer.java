package javax.media;

/**
 * The Buffer Object
 */

public class Buffer
{
}
