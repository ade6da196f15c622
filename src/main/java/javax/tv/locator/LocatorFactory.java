package javax.tv.locator;

import com.syrafen.javax.tv.locator.LocatorFactoryImpl;

/**
 * The abstract LocatorFactory class exposes the static
 * getInstance method to get an instance of the factory class,
 * and factory methods to create Locators from text-representations, and
 * at runtime from other locators.
 */
public abstract class LocatorFactory {

    /**
     * Cached after the first successful creation; while null, every call attempts creation again.
     */
    private static LocatorFactory theLocatorFactory = null;

    /**
     * The protected default constructor.
     */
    protected LocatorFactory() {
    }

    /**
     * Returns an instance of a concrete LocatorFactory class
     * for the factory methods of the API.
     *
     * @return An instance of the concrete LocatorFactory class,
     * or null if it could not be created.
     */
    public static LocatorFactory getInstance() {
	// Not synchronized, so concurrent first calls may each build a factory and the last assignment
	// wins.
	if (theLocatorFactory != null) {
	    return theLocatorFactory;
	}

	try {
	    // If this throws, the field stays null and the next call tries again.
	    theLocatorFactory = new LocatorFactoryImpl();
	} catch (Exception e) {
	}
	// Null when construction failed; callers must check before using the factory.
	return theLocatorFactory;
    }

    /**
     * Create a Locator from the <code>locatorString</code>
     * representation of a Locator.
     *
     * @param locatorString A Locator string.
     * @return An implementation of Locator.
     * @exception MalformedLocatorException Method throws this 
     * exception if a String cannot be parsed into a Locator.
     */
    public abstract Locator createLocator(String locatorString)
        throws MalformedLocatorException;

    /**
     * Converts a <code>locator</code> (called a source <code>locator</code>)
     * to one or more other locators (called a destination 
     * <code>locator</code>).  
     *
     * @return An array of destination Locators.
     * @exception InvalidLocatorException Any Locator subclass
     * can throw this exception if handed an invalid locator to
     * be interpreted for use with ServiceResolution.
     *
     * @param srcLocator One of the subclassed locators that is 
     *                   a reference to a broadcast service.
     */
    public abstract Locator[] transformLocator(Locator srcLocator)
        throws InvalidLocatorException;
}
