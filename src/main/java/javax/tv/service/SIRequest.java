package javax.tv.service;

/**
 * An asynchronous SI retrieval request.
 */
public interface SIRequest {

	public boolean cancel();
}
