/*
 * Holds the permission, priority and expiration settings for a persistent file, and moves the
 * permission part to and from the native file system. Both static methods first take the caller's
 * OID and AID from the current Xlet loader's security manager, leaving them 0 when there is no
 * loader or the manager is not a SonicSecurityManager. They then pack the six access rights into
 * bits or unpack them. Priority and expiration date live only in the object and are never passed
 * to FileSystem.
 */
package org.dvb.io.persistent;

import com.syrafen.java.io.nvs.FileSystem;
import com.syrafen.java.lang.SonicSecurityManager;
import com.syrafen.java.lang.XletClassLoader;

public class FileAttributes {
    /**
     * setPriority stores any int without checking it against these three values.
     */
    public static final int PRIORITY_LOW    = 1;
    public static final int PRIORITY_MEDIUM = 2;
    public static final int PRIORITY_HIGH   = 3;
    private FileAccessPermissions mFileAccessPermissions;
    private int mPriority;
    private java.util.Date mExpirationDate;


    /**
     * Starts with only the application rights set and priority PRIORITY_LOW, and leaves the
     * expiration date null; getFileAttributes is the only caller.
     */
    private FileAttributes(boolean bAppReadPermission, boolean bAppWritePermission) {
        mFileAccessPermissions = new FileAccessPermissions(false, false, false, false, bAppReadPermission, bAppWritePermission);
        mPriority = FileAttributes.PRIORITY_LOW;
        mExpirationDate = null;
    }

    public java.util.Date getExpirationDate() {
        return mExpirationDate;
    }

    public void setExpirationDate(java.util.Date expire) {
        mExpirationDate = expire;
    }

    public FileAccessPermissions getPermissions() {
        return mFileAccessPermissions;
    }

    public void setPermissions(FileAccessPermissions p) {
        mFileAccessPermissions = p;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    /**
     * Only the permission bits reach FileSystem.setAttributes, so priority and expiration are left
     * as they were on disk; a null a or f throws NullPointerException when dereferenced.
     */
    public static void setFileAttributes(FileAttributes a, java.io.File f) 
        throws java.io.IOException, SecurityException {

            int OID = 0;
            short AID = 0;

            XletClassLoader loader = XletClassLoader.getLoader();
            if (loader != null) {

                SecurityManager thisSM = loader.getSecurityManager();

                if (thisSM instanceof SonicSecurityManager) {
                    SonicSecurityManager thisSSM = (SonicSecurityManager) thisSM;
                    OID = thisSSM.getOID();
                    AID = thisSSM.getAID();
                }
            }

            FileAccessPermissions appPerms = a.getPermissions();
            int x = 0;

            // attribute bits: world r/w = 32/16, organisation r/w = 8/4, application r/w = 2/1
            x |= (appPerms.hasReadWorldAccessRight()              ? 32 : 0);
            x |= (appPerms.hasWriteWorldAccessRight()             ? 16 : 0);
            x |= (appPerms.hasReadOrganisationAccessRight()       ? 8  : 0);
            x |= (appPerms.hasWriteOrganisationAccessRight()      ? 4  : 0);
            x |= (appPerms.hasReadApplicationAccessRight()        ? 2  : 0);
            x |= (appPerms.hasWriteApplicationAccessRight()       ? 1  : 0);

            // For world read plus application read and write, x is 32 + 2 + 1 = 35. A result of 1
            // becomes IOException, 2 becomes SecurityException, and any other result returns
            // normally.
            switch (FileSystem.setAttributes(f.getAbsolutePath(), OID, AID, x)) {
                case 1:
                    throw new java.io.IOException("setFileAttributes(\"" + f.getName() + "\")");
                case 2:
                    throw new SecurityException("setFileAttributes(\"" + f.getName() + "\")");
            }
    }

    public static FileAttributes getFileAttributes(java.io.File f) 
            throws SecurityException, java.io.IOException {

        if (f == null)
            return null;

        int OID = 0;
        short AID = 0;

        XletClassLoader loader = XletClassLoader.getLoader();
        if (loader != null) {

            SecurityManager thisSM = loader.getSecurityManager();

            if (thisSM instanceof SonicSecurityManager) {
                SonicSecurityManager thisSSM = (SonicSecurityManager) thisSM;
                OID = thisSSM.getOID();
                AID = thisSSM.getAID();
            }
        }

        // A flag of -1 means the attributes could not be read. For a flag of 35, 35 & 0x2a = 34
        // and 35 & 0x15 = 1, so both checks pass and read and write both come out true.
        int flag = FileSystem.getAttributes(f.getAbsolutePath(), OID, AID);
        if (flag == -1)
            throw new java.io.IOException("getFileAttributes(\"" + f.getName() + "\")");
        // 0x2a: any read bit, 0x15: any write bit
        else if (((flag & 0x2a) == 0) ||
                ((flag & 0x15) == 0))
            throw new SecurityException();
        else {
            // File.canRead/canWrite throw a SecurityException for a caller the security manager refuses
            f.canRead();
            f.canWrite();
            boolean read = (flag & 2) != 0;
            boolean write = (flag & 1) != 0;
            // The returned permissions come from the flag bits; priority is not stored and resets
            // to PRIORITY_LOW.
            FileAttributes a = new FileAttributes(read, write);
            // Replaces the permissions the constructor set, so the world and organisation bits
            // from the flag are kept as well.
            a.setPermissions(new FileAccessPermissions((flag & 32) != 0, (flag & 16) != 0, (flag & 8) != 0, (flag & 4) != 0, read, write));
            return a;
        }
    }
}
