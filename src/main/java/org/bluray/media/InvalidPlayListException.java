package org.bluray.media;

import java.io.IOException;

/**
 * An IOException, so the Manager methods that declare only IOException may pass it on.
 */
public class InvalidPlayListException extends IOException {

	public InvalidPlayListException() {
		super();
	}

	/**
	 * The reason becomes the IOException message.
	 */
	public InvalidPlayListException(String reason) {
		super(reason);
	}
}
