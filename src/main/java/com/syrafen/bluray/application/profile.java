package com.syrafen.bluray.application;

/**
 * One profile entry of an application descriptor: the profile and its version, as the host reads
 * them from the disc.
 */
public class profile
{
	public int mProfile;
	public int mMajor;
	public int mMinor;
	public int mMicro;

	/**
	 * Values are kept as given; no range is checked.
	 */
	public profile(int profile, int major, int minor, int micro)
	{
		mProfile = profile;
		mMajor = major;
		mMinor = minor;
		mMicro = micro;
	}
}
