package javax.media;

/**
 * The CaptureDeviceManager class
 */

public class CaptureDeviceManager
{
}
