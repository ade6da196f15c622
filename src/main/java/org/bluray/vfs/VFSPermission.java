/*
 * A named permission for virtual file system access, with no actions.
 */
package org.bluray.vfs;

public final class VFSPermission extends java.security.BasicPermission
{
	public VFSPermission (String name)
	{
		super (name);
	}
}
