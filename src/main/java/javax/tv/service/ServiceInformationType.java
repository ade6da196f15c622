package javax.tv.service;

/**
 * The format in which service information is delivered.
 */
public class ServiceInformationType {

	private String name;

	/**
	 * Protected, so instances come only from subclasses. toString gives the name.
	 */
	protected ServiceInformationType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
