package javax.media;

import java.io.Serializable;

/**
 * The CaptureDeviceInfo Class
 */

public class CaptureDeviceInfo  implements Serializable
{
}
