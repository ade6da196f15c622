package com.syrafen.bluray.storage;

import org.bluray.storage.DataAreaInfo;

/**
 * Sizes come straight from native code, with no caching, so each call reflects the current volume.
 */
public class DataAreaInfoImpl implements DataAreaInfo {
	
	private static final boolean DEBUG = false;
	
	public DataAreaInfoImpl() {
	}
	
	/**
	 * Returns the total size of the associated storage volume.
	 * @return the total size of the associated storage volume
	 */
	public long getTotalSpace() {
		return getTotalBytes();	
	}
	
	/**
	 * Returns the amount of unallocated space on the associated storage volume.
	 * @return the amount of unallocated space on the associated storage volume
	 */
	public long getFreeSpace() {
		return getFreeBytes();
	}	
	
	/**
	 * Returns the total size of the associated storage volume.
	 * @return the total size of the associated storage volume
	 */
	private native long getTotalBytes();
	
	/**
	 * Returns the amount of unallocated space on the associated storage volume.
	 * @return the amount of unallocated space on the associated storage volume
	 */
	private native long getFreeBytes();	
}
