package javax.tv.service;

import java.util.Date;

/**
 * An object that can be retrieved from the SI database.
 */
public interface SIRetrievable {

	public Date getUpdateTime();
}
