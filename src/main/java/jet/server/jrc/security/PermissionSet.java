/*
 * Holds the grant state of nine fixed permissions as characters, one position per permission with
 * '1' for granted and '0' for not, in the order of the static permissions array. The set converts
 * between that character form, a Vector of Permission objects, and single edits by index or by
 * Permission. A Permission is mapped to its position by a linear search of the array.
 */
package jet.server.jrc.security;

import java.security.acl.Permission;
import java.util.Vector;

import jet.server.api.Permissions;

public class PermissionSet {
	/**
	 * Starts with every permission off; the string constructors replace this array with the
	 * string's own characters, so its length then follows the string.
	 */
	private char[] permissionChars = { '0', '0', '0', '0', '0', '0', '0', '0', '0' };
	private static Permission[] permissions = { Permissions.P_VISIBLE, Permissions.P_READ, Permissions.P_WRITE,
			Permissions.P_EXECUTE, Permissions.P_SCHEDULE, Permissions.P_DELETE, Permissions.P_GRANT,
			Permissions.P_UPDATE_STATUS, Permissions.P_EDIT };

	public PermissionSet() {}

	public PermissionSet(String permission) {
		// For example "110000000" grants P_VISIBLE and P_READ and nothing else.
		permissionChars = permission.toCharArray();
	}

	public String getPermissionStr() {
		return String.valueOf(permissionChars);
	}
	
	public Vector getPermissionVec (){
		return toPermissionVector();
	}

	public boolean containsPermission(int index) {
		return permissionChars[index] == '1';
	}

	public boolean containsPermission(Permission perm) {
		int index = 0;
		while (index < permissions.length && !(permissions[index].equals(perm))) {
			index++;
		}
		return containsPermission(index);
	}

	public void addPermission(int index) {
		permissionChars[index] = '1';
	}

	public void removePermission(int index) {
		permissionChars[index] = '0';
	}

	public void addPermission(Permission perm) {
		int index = 0;
		while (index < permissions.length && !(permissions[index].equals(perm))) {
			index++;
		}
		addPermission(index);
	}

	public void removePermission(Permission perm) {
		int index = 0;
		while (index < permissions.length && !(permissions[index].equals(perm))) {
			index++;
		}
		removePermission(index);
	}

	public void setAllPermissions() {
		for (int i = 0; i < permissionChars.length; i++) {
			permissionChars[i] = '1';
		}
	}

	/**
	 * An argument that is neither a String nor a Vector leaves the default all-'0' state.
	 */
	public PermissionSet(Object obj) {
		if (obj instanceof String)
			permissionChars = ((String) obj).toCharArray();
		else if (obj instanceof Vector) {
			setPermissionsFromVector((Vector) obj);
		}
	}

	public PermissionSet(Vector perms) {
		setPermissionsFromVector(perms);
	}

	private Vector toPermissionVector() {
		Vector perms = new Vector();
		if (permissionChars != null) {
			for (int i = 0; i < permissionChars.length; i++) {
				if (permissionChars[i] == '1'){
					if (!perms.contains(permissions[i])){
						perms.addElement(permissions[i]);
					}
				}
			}

		}
		return perms;
	}

	/**
	 * Every position is rewritten, so permissions absent from the vector are cleared; a null
	 * vector leaves the current state unchanged.
	 */
	private void setPermissionsFromVector(Vector perms) {
		if (perms != null) {
			for (int i = 0; i < permissionChars.length; i++) {
				if (perms.contains(permissions[i])) {
					permissionChars[i] = '1';
				} else {
					permissionChars[i] = '0';
				}
			}
		}
	}
}
