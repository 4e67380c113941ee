/*
 * Captures a Group as a serializable snapshot: the base constructor splits the name into
 * organization and name, description and type are copied, and each of the four name Vectors is
 * copied into a String array of exactly its size. The getters return those arrays themselves, so a
 * caller that writes into one changes the snapshot.
 */
package jet.server.jrc.security.admin;

import java.io.Serializable;
import java.util.Vector;

import jet.server.api.admin.security.JGroup;
import jet.server.intf.security.Group;

public class JGroupImpl extends JPrincipalImpl implements JGroup, Serializable {

	private String[] parentGroupNames;
	private String[] subGroupNames;
	private String[] roleNames;
	private String[] userNames;
	
	public JGroupImpl(Group group){
		super(group.getName());
		this.description = group.getDescription();
		this.type = group.getType();
		
		Vector v = group.getParentGroupNames();
		parentGroupNames = new String[v.size()];
		v.copyInto(parentGroupNames);
		
		v = group.getSubGroupNames();
		subGroupNames = new String[v.size()];
		v.copyInto(subGroupNames);
		
		v = group.getRoleNames();
		roleNames = new String[v.size()];
		v.copyInto(roleNames);
		
		v = group.getUserNames();
		userNames = new String[v.size()];
		v.copyInto(userNames);
	}
	
	public String[] getParentGroupNames() {
		return parentGroupNames;
	}

	public String[] getSubGroupNames() {
		return subGroupNames;
	}

	public String[] getRoleNames() {
		return roleNames;
	}

	public String[] getUserNames() {
		return userNames;
	}

}
