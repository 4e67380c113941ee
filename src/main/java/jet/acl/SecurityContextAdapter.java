package jet.acl;

import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.SecurityData;
import jet.cs.secinfo.BaseRoleImpl;
import jet.cs.secinfo.BaseUserImpl;
import jet.server.api.SecurityContext;

/**
 * Shows a live security context as security data: its user, with the context's roles as parent
 * roles, and those roles with the user as sub user. It knows no groups.
 */
public class SecurityContextAdapter implements SecurityData {
	private SecurityContext context;

	public SecurityContextAdapter(SecurityContext context) {
		this.context = context;
	}

	/**
	 * A context without roles reads as having none, so the callers need no null check.
	 */
	private Vector roles() {
		Vector roles = context.getRoles();
		return roles == null ? new Vector() : roles;
	}

	public BaseUser getUser(String userName) {
		// Only the context's own user is known. Any other name, and null, gives null.
		if (userName == null || !userName.equals(context.getUserName()))
			return null;
		BaseUserImpl user = new BaseUserImpl();
		user.setName(userName);
		user.setEmail(context.getEmail());
		Vector roles = roles();
		for (int i = 0; i < roles.size(); i++)
			user.addParentRole(String.valueOf(roles.elementAt(i)));
		return user;
	}

	public BaseRole getRole(String roleName) {
		// Vector.contains compares with roleName.equals, so only roles held as String objects can
		// match.
		if (roleName == null || !roles().contains(roleName))
			return null;
		BaseRoleImpl role = new BaseRoleImpl();
		role.setName(roleName);
		role.addSubUser(context.getUserName());
		return role;
	}

	public BaseGroup getGroup(String groupName) {
		// This adapter knows no groups, so the result is always null.
		return null;
	}
}
