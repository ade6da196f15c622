package javax.tv.service;

/**
 * The base of the exceptions raised by the SI API.
 */
public class SIException extends Exception {

	/**
	 * The base of SortNotAvailableException, and the declared failure of getRatingDimension.
	 */
	public SIException() {
	}

	public SIException(String reason) {
		super(reason);
	}
}
