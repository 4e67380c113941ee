/*
 * Represents an ACL permission known only by its name; two instances are equal when their names
 * match ignoring case.
 */
package jet.server.userman;

import java.security.acl.Permission;

public class PermissionImpl implements Permission {
	protected String name;

	public PermissionImpl(String n) {
		name = n;
	}

	public boolean equals(Object anObject) {
		if (anObject instanceof PermissionImpl)
			return (name.equalsIgnoreCase(((PermissionImpl) anObject).getName()));
		return false;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return "PermissionImpl:" + hashCode() + " " + name;
	}
}
