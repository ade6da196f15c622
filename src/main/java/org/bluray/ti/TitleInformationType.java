package org.bluray.ti;

import javax.tv.service.ServiceInformationType;

/**
 * The service information format of a BD-ROM.
 */
public class TitleInformationType extends ServiceInformationType {

	/**
	 * The single BD-ROM information type.
	 */
	public static final TitleInformationType BD_ROM = new TitleInformationType("BD_ROM");

	protected TitleInformationType(String name) {
		super(name);
	}
}
