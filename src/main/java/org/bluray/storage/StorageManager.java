/*
 * Singleton that hands out data area descriptions; each getter builds a new DataAreaInfoImpl on
 * every call, so two calls never return the same object.
 */
package org.bluray.storage;

import com.syrafen.bluray.storage.DataAreaInfoImpl;

public class StorageManager
{
    private static StorageManager mStorageManager = null;

    protected StorageManager()
    {
    }

    public static StorageManager getInstance()
    {
        if(null == mStorageManager)
            mStorageManager = new StorageManager();

        return mStorageManager;
    }

    public DataAreaInfo getBindingunitDataAreaInfo()
    {
        return new DataAreaInfoImpl();
    }

    public DataAreaInfo getPersistentDataAreaInfo()
    {
        return new DataAreaInfoImpl();
    }
}
