/*
 * Thrown by the subtitling language calls when the caller is not authorized.
 */
package org.davic.media;

public class NotAuthorizedException extends Exception {

	public NotAuthorizedException() {
		super();
	}

	public NotAuthorizedException(String reason) {
		super(reason);
	}
}
