/*
 * Empty placeholder class in the media package with no members.
 */
package javax.media;

public class PackageManager  {

}
