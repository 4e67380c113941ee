/*
 * Declares operations on stored role-group links: adding and deleting pairs by role, group, both
 * or organization, listing and counting one side for the other, fetching one pair, and loading
 * every link as lookup maps.
 */
package jet.server.db.security2;

import java.util.Hashtable;
import java.util.Vector;

public interface RGProfileTable
{

	public RGProfileRecord addRecord(String roleName, String groupName);
	
	public boolean deleteRecordByGroupName(String groupName);
	
	public boolean deleteRecordByRoleName(String roleName);
	
	public boolean deleteRecord(String roleName, String groupName);
	
	public Vector getRoleNamesByGroup(String groupName);
	
	public Vector getGroupNamesByRole(String roleName);
	
	public int getRolesCount(String groupName);
	
	public int getGroupsCount(String roleName);
	
	public RGProfileRecord getRecord(String roleName, String groupName);
	
	public Hashtable[] getAllRecords();
	
	public boolean deleteRecordByOrganization(String organizationName);
	
	public void close();
}
