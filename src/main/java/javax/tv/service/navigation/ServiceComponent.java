/*
 * An SIElement for one stream of a service, giving its name, language, StreamType and owning
 * Service.
 */
package javax.tv.service.navigation;

import javax.tv.service.SIElement;
import javax.tv.service.Service;

/**
 * One elementary stream of a service.
 */
public interface ServiceComponent extends SIElement {

	public String getName();

	public String getAssociatedLanguage();

	public StreamType getStreamType();

	public Service getService();
}
