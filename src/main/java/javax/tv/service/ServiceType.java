package javax.tv.service;

/**
 * The type of a service.
 */
public class ServiceType {

	private String name;

	/**
	 * Protected, so instances come only from subclasses. toString gives the name.
	 */
	protected ServiceType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
