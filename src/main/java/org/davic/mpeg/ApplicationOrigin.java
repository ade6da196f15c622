/*
 * Placeholder for the origin service: getService returns null and setService does nothing.
 */
package org.davic.mpeg;

public class ApplicationOrigin {
    public static Service getService() { return null; }
    public void setService(Service origService) {}
}
