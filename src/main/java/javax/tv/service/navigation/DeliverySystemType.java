package javax.tv.service.navigation;

/**
 * The physical delivery system of a transport.
 */
public class DeliverySystemType {

	private String name;

	/**
	 * Protected, so instances come only from subclasses. toString gives the name.
	 */
	protected DeliverySystemType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
