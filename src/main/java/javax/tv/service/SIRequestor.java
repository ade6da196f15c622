package javax.tv.service;

/**
 * Receives the result of an asynchronous SI retrieval.
 */
public interface SIRequestor {

	public void notifySuccess(SIRetrievable[] result);

	/**
	 * reason is a failure type such as CANCELED or DATA_UNAVAILABLE.
	 */
	public void notifyFailure(SIRequestFailureType reason);
}
