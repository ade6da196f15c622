package javax.tv.locator;

/**
 * An opaque reference to the location of information bearing objects.
 */
public interface Locator {

	/**
	 * ReadPermission and SelectPermission use this string as their permission name.
	 */
	public String toExternalForm();

	public boolean hasMultipleTransformations();
}
