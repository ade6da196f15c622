package org.dvb.dsmcc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;
import org.davic.net.Locator;

public class ServiceDomain {
	// member variables
	private BDLocator mLocator;
	/**
	 * A non-null mount point is what marks this domain as attached.
	 */
	private String mMountPoint = null;
	/**
	 * Static and shared by every instance, it is set by a successful attach and refreshed by
	 * isAttached(), and getURL reads it.
	 */
	public static boolean mAtteached = false;
	
	public ServiceDomain() {

	}

	/** Attaches to the service domain referred to in locator, using the
	 *  JAR file identified by <code>aCarouselId</code>.
	 *
	 *  @param aDVBService a BDLocator referring to the current running title
	 *  @param aCarouselId the id of the JAR file to attach
	 *
	 *  @throws DSMCCException if the locator does not refer to the current
	 *  running title, refers to a JAR file, playlist or sound item, or if
	 *  the JAR file is not found in AppCacheInfo
	 *  @throws InterruptedIOException if the operation was aborted
	 *  @throws MPEGDeliveryException if an MPEG delivery error occurs
	 *
	 */
	public void attach(Locator aDVBService, int aCarouselId) 
		throws InterruptedIOException, MPEGDeliveryException, DSMCCException {
		// A locator that is not a BDLocator leaves mLocator at its previous value, or null, which
		// then fails with NullPointerException.
		if(aDVBService instanceof BDLocator) {
			mLocator = (BDLocator)aDVBService;
}
		int titleNum = mLocator.getTitleNumber();
		// -1 means the locator names no title, so the current-title check is skipped.
		if (titleNum != -1) {
			if (!isCurrentRunningTitle(titleNum)) {
				throw new DSMCCException("The locator does not refer the current running title.\n");
			}
		}
		
		// Only a locator that is not a JAR, playlist or sound item may attach this way.
		if (mLocator.isJarFileItem() || mLocator.isPlayListItem() || mLocator.isSoundItem()) {
			throw new DSMCCException();
		}
		if(!attachServiceDomain(aCarouselId)) {
			throw new DSMCCException("There's no corresponding JAR file in AppCacheInfo.\n");
		}
	}
	
	private native boolean isCurrentRunningTitle(int requestedTitleNumber);
	
	private native boolean doesJARFileExistInAppCacheInfo(String strJARFIle);
	
	private boolean attachServiceDomain(int jarFileId) {
		
		// jarfile id is a 5 digit number. If 123 is specified in pathname then, 00123.jar is referred to.
		String strJARFile = "00000" + jarFileId;
		// Keeps the last five digits, e.g. 123 gives "00000123" and then "00123".
		strJARFile = strJARFile.substring(strJARFile.length() - 5);
		
		// if a JAR file corresponding to the specified id is not found in AppCacheInfo.
		if(!doesJARFileExistInAppCacheInfo(strJARFile)) {
			return false;
		}
		com.syrafen.java.lang.XletClassLoader xcl = com.syrafen.java.lang.XletClassLoader.getLoader();
		if(xcl != null) {
			mMountPoint = xcl.attachJar(jarFileId);
			mAtteached |= (mMountPoint != null);
		} 
			// When the class loader is missing, an earlier mount point stays and still counts as
			// success.
			return (mMountPoint != null);						
	}
	
	private boolean detachServiceDomain(int jarFileId) { 
		// jarfile id is a 5 digit number. If 123 is specified in pathname then, 00123.jar is referred to.
		String strJARFile = "00000" + jarFileId;
		strJARFile = strJARFile.substring(strJARFile.length() - 5);
		
		// if a JAR file corresponding to the specified id is not found in AppCacheInfo.
		if(!doesJARFileExistInAppCacheInfo(strJARFile)) {
			return false;
		}
			com.syrafen.java.lang.XletClassLoader xcl = com.syrafen.java.lang.XletClassLoader.getLoader();
		if(xcl != null) {
	            // The mount point is cleared only when the loader reports the detach worked.
	            if (xcl.detachJar(jarFileId))
	                mMountPoint = null;
	    }	   				
		    return (mMountPoint == null);							
		
	}
	
	

	/** Attaches to the service domain referred to in locator, using the
	 *  JAR file id of the locator.
	 *
	 *  @param l a BDLocator
	 *
	 *  @throws DSMCCException if the locator has no JAR file id, refers to
	 *  a playlist or sound item, or if the JAR file is not found in
	 *  AppCacheInfo
	 *  @throws InterruptedIOException if the operation was aborted
	 *  @throws MPEGDeliveryException if an MPEG delivery error occurs
	 *
	 */
	public void attach(Locator l) 
		throws InterruptedIOException, MPEGDeliveryException, DSMCCException {
	    if(l instanceof BDLocator) {
			mLocator = (BDLocator)l;
		}
		// -1 means the locator carries no JAR file id.
		if(-1 == mLocator.getJarFileId()) {
			throw new DSMCCException();
		}
		if (mLocator.isPlayListItem() || mLocator.isSoundItem()) {
			throw new DSMCCException();
		}
		
		if(!attachServiceDomain(mLocator.getJarFileId())) {
			throw new DSMCCException("There's no corresponding JAR file in AppCacheInfo.\n");
		}
	}

	/** Attaching by NSAPAddress is not supported; this method does nothing.
	 *
	 *  @param NSAPAddress an NSAP address identifying a service domain
	 */
	public void attach(byte[] NSAPAddress) 
		throws DSMCCException, InterruptedIOException, MPEGDeliveryException, 
		InvalidAddressException {
	}

	/** Detaches the currently attached service domain.
	 *
	 *  @throws NotLoadedException if no service domain is attached
	 */
	public void detach() throws NotLoadedException {
		if (mMountPoint == null) {
			throw new NotLoadedException();
		}
		// The result of the detach is ignored, so a failed detach still returns normally.
		if(mLocator != null) {
			detachServiceDomain(mLocator.getJarFileId());
		}
	}

	/** Always returns <code>null</code>.
	 *
	 */
	public byte[] getNSAPAddress() throws NotLoadedException {
		return null;
	}

	/** The static method <code>getURL</code> extracts the path name
	 *  from the BDLocator and looks it up in the JAR file referred to
	 *  by the locator. If the entry is found, a URL object containing
	 *  the path name is returned.
	 *
	 *  @param l a BDLocator for a service domain
	 *
	 *  @throws NotLoadedException if no service domain is attached
	 *  @throws InvalidLocatorException if <code>l</code> is not a BDLocator
	 *  or has no path name
	 *  @throws FileNotFoundException if the entry is not found in the JAR file
     *
     */
	public static URL getURL(Locator l) 
		throws NotLoadedException, InvalidLocatorException, FileNotFoundException {
	    BDLocator locator = null;
		if(l instanceof BDLocator) {
			locator = (BDLocator)l;
			
			// if ServiceDomain is not current one?
			if (!mAtteached) {
				throw new NotLoadedException();
			}
			
			// Is the path name Locator correct?
			String path = locator.getPathSegments();
			if (path == null) {
				throw new InvalidLocatorException();
			}
			
			// Is the requested JAR file in AppcacheInfo?
			int jarId = locator.getJarFileId();
			// This path uses the id unpadded, e.g. 123 gives "/JAR/123.jar", unlike the five-digit
			// name used on attach.
			String jarPath = "/JAR/" + Integer.toString(jarId) + ".jar";
			com.syrafen.java.lang.XletClassLoader xcl = com.syrafen.java.lang.XletClassLoader.getLoader();
			// Without a class loader the entry check is skipped and a URL is still built.
			if (xcl != null) {
				Object entry = xcl.findJarEntry(3, jarPath, path);
				if (entry == null) {
					throw new FileNotFoundException();
				}
			}
			
			//Create a URL object. 
			URL url = null;
			// The path names the entry in the JAR's mount point; without a class loader a path that
			// is not a valid URL prints the stack trace and returns null.
			try {
				url = (xcl != null) ? new File(xcl.attachJar(jarId), path).toURI().toURL() : new URL(path);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return url;
		}
		throw new InvalidLocatorException();
	}

	public DSMCCObject getMountPoint() {
		if (mMountPoint == null) {
			return null;
		}
		// A non-root path gets the mount point with a "/" after it; the stored field is unchanged.
		if (mLocator.getPathSegments() != null 
			&& !mLocator.getPathSegments().equals("/") 
			&& mLocator.getPathSegments().length() > 0) {
			return new DSMCCObject(mMountPoint + "/");
		}
		return new DSMCCObject(mMountPoint);
	}

	public boolean isNetworkConnectionAvailable() {
		return true;
	}
	
	/**
	 * Also refreshes the static flag that getURL checks.
	 */
	public boolean isAttached() {
		if (mMountPoint != null) {
			mAtteached = true;
		} else {
			mAtteached = false;
		}
		return (mMountPoint != null);
	}

	public Locator getLocator() {
		return mLocator;
	}
	
}
