package jet.server.userman;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The permissions of the legacy realms, one instance per name (names compare ignoring case).
 * A permission is registered the first time its name is asked for, by the code or by a loaded
 * ACL file.
 */
public class Permissions {
	private static Vector permissions = new Vector();

	public static synchronized PermissionImpl getPermission(String name) {
		// Linear search under the lock. The case of the first name asked for is the one getName
		// keeps.
		for (int i = 0; i < permissions.size(); i++) {
			PermissionImpl p = (PermissionImpl) permissions.elementAt(i);
			if (p.getName().equalsIgnoreCase(name))
				return p;
		}
		PermissionImpl p = new PermissionImpl(name);
		permissions.addElement(p);
		return p;
	}

	public static synchronized Enumeration elements() {
		// Enumerates a copy, so permissions registered meanwhile do not disturb the caller.
		return ((Vector) permissions.clone()).elements();
	}
}
