package javax.tv.locator;

/**
 * Thrown when a Locator does not reference a valid entity.
 */
public class InvalidLocatorException extends Exception {

	private Locator locator;

	/**
	 * The locator is kept as passed and returned by getInvalidLocator. The message is null.
	 */
	public InvalidLocatorException(Locator locator) {
		this.locator = locator;
	}

	public InvalidLocatorException(Locator locator, String reason) {
		super(reason);
		this.locator = locator;
	}

	public Locator getInvalidLocator() {
		return locator;
	}
}
