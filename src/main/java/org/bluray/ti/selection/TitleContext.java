package org.bluray.ti.selection;

import javax.tv.service.selection.ServiceContext;

import org.bluray.ti.Title;

/**
 * The service context in which titles are presented.
 */
public interface TitleContext extends ServiceContext {

	/**
	 * Presents the given title in this context. The flag asks for a restart.
	 */
	public void start(Title title, boolean restart) throws SecurityException;
}
