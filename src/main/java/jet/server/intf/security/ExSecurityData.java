/*
 * Security-data queries on top of SecurityData. Users, roles and groups come either per
 * organization as raw Vectors or for the whole system as typed arrays. ACL and per-user permission
 * lookups sit alongside them.
 */
package jet.server.intf.security;

import java.security.acl.Permission;
import java.util.Vector;

import jet.cs.jacl.JAcl;
import jet.cs.jacl.SecurityData;
import jet.server.api.admin.security.JOrganization;

public interface ExSecurityData extends SecurityData{

	public Vector getAllUsers(String orgName);

	public Vector getAllRoles(String orgName);

	public Vector getAllGroups(String orgName);

	public JOrganization[] getAllOrganizations();
	
	public User[] getAllUsers();
	
	public Role[] getAllRoles();
	
	public Group[] getAllGroups();

	public JAcl getAcl(String nodeName, int nodeType);
	
	public JAcl getExtendAcl();
	
	public Permission [] getUserPermissions(String userName, String orgName, int os_type );
}
