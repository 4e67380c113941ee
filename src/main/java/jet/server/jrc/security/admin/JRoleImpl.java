/*
 * Captures a Role as a serializable snapshot: the base constructor splits the name, the
 * description, builtin flag and type are copied, and the parent role, sub-role, group and user
 * name Vectors are each copied into a String array of exactly their size. Getters hand out those
 * arrays, not copies.
 */
package jet.server.jrc.security.admin;

import java.io.Serializable;
import java.util.Vector;

import jet.server.api.admin.security.JRole;
import jet.server.intf.security.Role;

public class JRoleImpl extends JPrincipalImpl implements JRole, Serializable {

	private boolean isBuildin;
	private String[] parentRoleNames;
	private String[] subRoleNames;
	private String[] groupNames;
	private String[] userNames;
	
	public JRoleImpl(Role role){
		super(role.getName());
		this.description = role.getDescription();
		this.isBuildin = role.isBuiltin();
		this.type = role.getType();
		
		Vector v = role.getParentRoleNames();
		parentRoleNames = new String[v.size()];
		v.copyInto(parentRoleNames);
		
		v = role.getSubRoleNames();
		subRoleNames = new String[v.size()];
		v.copyInto(subRoleNames);
		
		v = role.getGroupNames();
		groupNames = new String[v.size()];
		v.copyInto(groupNames);
		
		// The user names come from the role's getSubUserNames.
		v = role.getSubUserNames();
		userNames = new String[v.size()];
		v.copyInto(userNames);
	}
	
	public boolean isBuiltin() {
		return isBuildin;
	}

	public String[] getParentRoleNames() {
		return parentRoleNames;
	}

	public String[] getSubRoleNames() {
		return subRoleNames;
	}

	public String[] getGroupNames() {
		return groupNames;
	}

	public String[] getUserNames() {
		return userNames;
	}

}
