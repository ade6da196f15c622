/*
 * A typesafe enumeration of request failure reasons. CANCELED and DATA_UNAVAILABLE are the shared
 * instances, compared by identity because equals is not overridden.
 */
package javax.tv.service;

/**
 * The reasons an SI request can fail.
 */
public class SIRequestFailureType {

	public static final SIRequestFailureType CANCELED = new SIRequestFailureType("CANCELED");

	public static final SIRequestFailureType DATA_UNAVAILABLE = new SIRequestFailureType("DATA_UNAVAILABLE");

	private String name;

	/**
	 * Protected, so subclasses can add further reasons.
	 */
	protected SIRequestFailureType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
