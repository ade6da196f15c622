package javax.tv.service.navigation;

import javax.tv.service.SIException;

/**
 * Thrown when a ServiceList cannot be sorted the way asked.
 */
public class SortNotAvailableException extends SIException {

	/**
	 * Leaves the message null.
	 */
	public SortNotAvailableException() {
	}

	public SortNotAvailableException(String reason) {
		super(reason);
	}
}
