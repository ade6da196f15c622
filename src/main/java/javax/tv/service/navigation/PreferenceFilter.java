package javax.tv.service.navigation;

import javax.tv.service.Service;

/**
 * The PreferenceFilter class extends <code>ServiceFilter</code> to provide
 * filter ability for receivers which support a notion of a user preference
 * (<code>FavoriteServicesName</code>).
 *
 * <p>The filter may be thought of as defining a mapping from the 
 * set of all possible services to the set {TRUE,FALSE}, a TRUE result 
 * indicating that the service passes the filter.</p>
 */
public final class PreferenceFilter extends ServiceFilter { 

    /**
     * Constructs a <code>PreferenceFilter</code>
     * from the preference supplied.
     * No list of preferences exists, so this always throws.
     *
     * @param preference Preference to be used to filter by.
     * @throws IllegalArgumentException always, since no list of
     * preferences exists.
     */
    public PreferenceFilter(FavoriteServicesName preference) {
	// Every construction fails, so no instance of this class can exist and the methods below are
	// unreachable.
	throw new IllegalArgumentException("list of preferences doesn't exist");
    }

    /**
     * Retrieves the list of preferences supported by the implementation.
     * @return An array of valid <code>Preference</code>, or null.
     */
    public static FavoriteServicesName[] listPreferences() {
        // Null rather than an empty array, which matches the constructor rejecting every
        // preference.
        return null;
    }

    /**
     * Gets the <code>Preference</code> of this filter.
     * @return The preference.
     */
    public FavoriteServicesName getFilterValue() {
	// Never reached, since the constructor always throws.
	return null;
    }

    /**
     * Returns <code>true</code> if filter accepts, i.e., passes the specified
     * criteria.
     * @param s <code>Service</code> to test whether it fits the criterion
     * for this filter.
     * @return <code>true</code> if accepted; <code>false</code> otherwise.
     */
    public boolean accept(Service s) {
	// Would reject every service; unreachable for the same reason.
	return false;
    }
}
