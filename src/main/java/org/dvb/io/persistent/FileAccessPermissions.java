/*
 * An immutable set of six read and write flags for three scopes (world, organisation,
 * application), set once by the constructor and returned unchanged by one getter each.
 */
package org.dvb.io.persistent;

public class FileAccessPermissions
{
	private boolean mReadWorld, mWriteWorld, mReadOrganisation, mWriteOrganisation, mReadApplication, mWriteApplication;

	/**
	 * Arguments come as read then write for each scope, from world through organisation to
	 * application. All six are booleans, so two swapped arguments still compile; only the order
	 * tells them apart.
	 */
	public FileAccessPermissions (boolean readWorldAccessRight, boolean writeWorldAccessRight,
		boolean readOrganisationAccessRight, boolean writeOrganisationAccessRight,
		boolean readApplicationAccessRight, boolean writeApplicationAccessRight)
	{
		mReadWorld = readWorldAccessRight;
		mWriteWorld = writeWorldAccessRight;
		mReadOrganisation = readOrganisationAccessRight;
		mWriteOrganisation = writeOrganisationAccessRight;
		mReadApplication = readApplicationAccessRight;
		mWriteApplication = writeApplicationAccessRight;
	}

	public boolean hasReadWorldAccessRight ()
	{
		return mReadWorld;
	}

	public boolean hasWriteWorldAccessRight ()
	{
		return mWriteWorld;
	}

	public boolean hasReadOrganisationAccessRight ()
	{
		return mReadOrganisation;
	}

	public boolean hasWriteOrganisationAccessRight ()
	{
		return mWriteOrganisation;
	}

	public boolean hasReadApplicationAccessRight ()
	{
		return mReadApplication;
	}

	public boolean hasWriteApplicationAccessRight ()
	{
		return mWriteApplication;
	}
}
