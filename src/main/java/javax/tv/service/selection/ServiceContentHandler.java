package javax.tv.service.selection;

import javax.tv.locator.Locator;

/**
 * Presents the content of a service in a service context.
 */
public interface ServiceContentHandler {

	public Locator[] getServiceContentLocators();
}
