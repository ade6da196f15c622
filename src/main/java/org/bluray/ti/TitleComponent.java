package org.bluray.ti;

import javax.tv.service.navigation.ServiceComponent;

/**
 * One stream of a play item.
 */
public interface TitleComponent extends ServiceComponent {

	public int getStreamNumber();

	/**
	 * Together with the stream number, it places the stream.
	 */
	public int getSubPathId();

	public CodingType getCodingType();
}
