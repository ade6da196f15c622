/*
 * Reports the total space and the free space of a data area as longs.
 */
package org.bluray.storage;

public interface DataAreaInfo
{
	public long getTotalSpace ();

	public long getFreeSpace ();
}
