/*
 * Holds one application's attributes as passed to the constructor and answers AppAttributes
 * queries from them, mostly by returning the stored values. The binding, visibility and
 * control-code bytes are compared with small constant codes to derive the service-bound,
 * disc-bound and startable flags. Names and properties are kept as arrays of key-value pairs.
 * Supported profiles and their versions come from the system properties bluray.profile.1 and
 * bluray.profile.2, checked in that order, not from the stored profile array.
 */
package com.syrafen.bluray.application;

import org.bluray.application.AppAttributes;
import org.bluray.net.BDLocator;
import org.davic.net.Locator;
import org.dvb.application.AppID;
import org.dvb.application.AppIcon;
import org.dvb.application.IllegalProfileParameterException;
import org.dvb.application.LanguageNotAvailableException;

public class AppAttributesImpl implements AppAttributes {

	// Implementation of AppAttributes interface

	private byte                            mAppType;
	private byte                            mControlCode;
	private AppID                           mAppID;
	private profile                         mProfiles[];
	private byte		                    mPriority;
	private byte                            mBinding;
	private byte                            mVisibility;
	// name-value pairs: [i][0] is the key, [i][1] the value
	private String                          mNames[][];
	private String                          mProperties[][];
	private AppIcon  	                    mIcon;
	private BDLocator	                    mBaseDir;

	/**
	 * Binding codes: getIsServiceBound is true only for 3, and isDiscBound is true for 1 or 3; a
	 * value of 2 counts as neither.
	 */
	private static final int TITLE_UNBOUND_DISC_UNBOUND = 0;
	private static final int TITLE_UNBOUND_DISC_BOUND = 1;
	private static final int TITLE_BOUND = 3;

	private static final int INVISIBLE=0;
	private static final int INVISIBLE_TO_USERS=1;
	private static final int VISIBLE=3;

	private static final int AUTOSTART=1;
	private static final int PRESENT=2;

	public AppAttributesImpl(byte appType,byte ControlCode,AppID appID,profile[] profiles,byte priority,byte binding,byte visibility,
				 String[][] names,AppIcon appIcon,BDLocator baseDir,String[][] properties) {

		mAppType	= appType;
		mControlCode	= ControlCode;
		mAppID		= appID;
		mProfiles	= profiles;
		mPriority	= priority;
		mBinding	= binding;
		mVisibility	= visibility;
		mNames		= names;
		mIcon		= appIcon;
		mBaseDir	= baseDir;
		mProperties	= properties;
	}

	public AppIcon getAppIcon()
	{
		// Locators are compared by their string form, so an icon whose locator names the base
		// directory is reported as no icon.
		if (mBaseDir.toString().equals(mIcon.getLocator().toString())) {
			return null;
		}
		else {
			return mIcon;
		}
	}
	public AppID getIdentifier()
	{
		return mAppID;
	};
	public boolean getIsServiceBound()
	{
		return (mBinding == TITLE_BOUND);
	};
	public String getName()
	{
		// The unlabelled name is the value of the first pair, whatever its language key.
		if (mNames.length == 0) {
			return null;
		}
		else {
			return mNames[0][1];
		}
	};
	public String getName(String iso639code) throws LanguageNotAvailableException
	{
		boolean iso639codeExist = false;
		// Matching uses exact, case-sensitive equals, and the first matching pair wins; if nothing
		// matches, the check below throws, so the final null is never returned.
		for (int i=0;i<mNames.length;i++){
			if (mNames[i][0].equals(iso639code)){
				iso639codeExist = true;
				return mNames[i][1];
			}
		}
		if (!iso639codeExist) {
			throw new LanguageNotAvailableException();
		}
		return null;
	};
	public String[][] getNames()
	{
		return mNames;
	}
	public int getPriority()
	{
		// Masking turns the signed byte into 0 to 255; for example, a stored byte of -56 yields
		// 200.
		return mPriority & 0xff;
	};
	public String[] getProfiles()
	{
		// Profile 1 takes precedence: if both properties are "YES", both profile names are
		// returned.
		if ( (System.getProperty("bluray.profile.1")).equals("YES")) {
			String[] profiles = {"mhp.profile.enhanced_broadcast" , "mhp.profile.interactive_broadcast"};
			return profiles;
		}
		else if ( (System.getProperty("bluray.profile.2")).equals("YES")) {
			String[] profiles = {"mhp.profile.interactive_broadcast"};
			return profiles;
		}
		else {
			return null;
		}
	};
	public Object getProperty(String index)
	{
		for (int i=0;i<mProperties.length;i++){
			if (index.equals(mProperties[i][0])){
				// This key is returned as a one-element String array holding the stored value;
				// every other key returns its String value directly.
				if (index.equals("dvb.j.location.cpath.extension")){
					String[] classpathExtension = new String[1];
					classpathExtension[0] = mProperties[i][1];
					return classpathExtension;
				}
				else {
					return mProperties[i][1];
				}
			}
		}
		return null;
	};
	public Locator getServiceLocator()
	{
		return mBaseDir;
	};
	public int getType()
	{
		return mAppType;
	};
	public int[] getVersions(String profile) throws IllegalProfileParameterException
	{
		// Each supported profile reports the version triple 1, 0, 3; an unsupported name throws
		// rather than returning an empty array.
		int[] result = new int[3];


		if ( (System.getProperty("bluray.profile.1")).equals("YES")) {

			if (profile.equals("mhp.profile.enhanced_broadcast")) {
				result[0] = 1;
				result[1] = 0;
				result[2] = 3;
				return result;
			}
			else if (profile.equals("mhp.profile.interactive_broadcast")) {
				result[0] = 1;
				result[1] = 0;
				result[2] = 3;
				return result;
			}
			else {
				throw new IllegalProfileParameterException();
			}
		}
		else if ( (System.getProperty("bluray.profile.2")).equals("YES")) {

			if (profile.equals("mhp.profile.enhanced_broadcast")) {
				throw new IllegalProfileParameterException();
			}
			else if (profile.equals("mhp.profile.interactive_broadcast")) {
				result[0] = 1;
				result[1] = 0;
				result[2] = 3;
				return result;
			}
			else {
				throw new IllegalProfileParameterException();
			}
		}
		else {
			return null;
		}

	};
	public boolean isStartable()
	{
		// Only the combination of visibility 0 and control code 2 is refused; for example,
		// visibility 1 with code 2, or visibility 0 with code 1, returns true.
		if (mVisibility == INVISIBLE && mControlCode == PRESENT) {
			return false;
		}
		else {
			return true;
		}
	};
	public boolean isVisible()
	{
		return false;
	};
	public boolean isDiscBound()
	{
		return ((mBinding == TITLE_UNBOUND_DISC_BOUND) || (mBinding == TITLE_BOUND));
	};
}
