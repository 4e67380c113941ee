/*
 * Presents the users known to a UserAuthenticator for one fixed domain through the ExSecurityData
 * interface, while every role, group, ACL, permission and organization query yields null or an
 * empty result. Both user methods re-enumerate authenticator.getUserNames(domain) on each call and
 * build fresh BaseUserImpl objects that carry only a name, so nothing is cached between calls.
 */
package jet.server.jrc.security;

import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.cs.secinfo.BaseUserImpl;
import jet.server.api.admin.security.JOrganization;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.User;
import jet.server.userman.UserAuthenticator;

public class SecurityDataImpl2 implements ExSecurityData {
	private UserAuthenticator authenticator = null;
	private String domain = null;
	public SecurityDataImpl2(UserAuthenticator auth, String domain)
	{
		authenticator = auth;
		this.domain = domain;
	}
	public BaseRole getRole(String arg0) {
		return null;
	}
	public BaseUser getUser(String arg0) {
		// A null name is answered with null before the authenticator is consulted.
		if (arg0 == null)
			return null;
		for (Enumeration en = authenticator.getUserNames(domain); en.hasMoreElements();)
		{
			Object name = en.nextElement();
			// The first enumerated name equal to the request wins; a name not found anywhere falls
			// through to null.
			if (name.equals(arg0))
			{
				BaseUserImpl user = new BaseUserImpl();
				user.setName(arg0);
				return user;
			}
		}
		return null;
	}
	public Vector getAllUsers(String arg0) {
		Vector ret = new Vector();
		
		// The argument is only checked for null, so any non-null value lists every user of the
		// domain, and null gives an empty Vector.
		if (arg0 == null)
			return ret;
		for (Enumeration en = authenticator.getUserNames(domain); en.hasMoreElements();)
		{
			// Each enumerated element must be a String, otherwise the cast throws
			// ClassCastException.
			String name = (String) en.nextElement();
			BaseUserImpl user = new BaseUserImpl();
			user.setName(name);
			ret.add(user);			
		}
		return ret;
	}
	public Vector getAllRoles(String arg0) {
		return new Vector();
	}
	public Vector getAllGroups(String arg0) {
		return new Vector();
	}
	public User[] getAllUsers() {
		return new User[0];
	}
	public Role[] getAllRoles() {
		return new Role[0];
	}
	public Group[] getAllGroups() {
		return new Group[0];
	}
	public JAcl getAcl(String arg0, int arg1) {
		return null;
	}
	public JAcl getExtendAcl() {
		return null;
	}
	public Permission[] getUserPermissions(String arg0, String arg1, int arg2) {
		return new Permission[0];
	}
	public BaseGroup getGroup(String arg0) {
		return null;
	}
	public JOrganization[] getAllOrganizations() {
		return new JOrganization[0];
	}
}
