/*
 * Wraps native calls that fetch a nonce, apply a permission message and query permission and
 * cacheability. The title id fixed at construction is passed only to the set and check calls.
 */
package com.jalbevio.bluray.online;

public class EnablePermission {

    /**
     * Title id given to the constructor; it is sent with every setPermission and checkPermission
     * call.
     */
    private int mTitleID;

    public EnablePermission(int title_id) {
        mTitleID = title_id;
    }

 
    public byte[] getNonce(){
        return nativeGetNonce();
    }

   
    public boolean setPermission(byte[] message){
        return nativeSetPermission(mTitleID, message);
    }

  
    public boolean checkPermission(){
        return nativeCheckPermission(mTitleID);
    }

  
    public boolean isCacheable(){
        return nativeIsCacheable();
    }
    native private byte[] nativeGetNonce();
    native private boolean nativeSetPermission(int titleId, byte[] message);
    native private boolean nativeCheckPermission(int titleId);
    native private boolean nativeIsCacheable();

}
