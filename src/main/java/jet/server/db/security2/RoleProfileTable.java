/*
 * Declares operations on stored role to sub-role links: adding, deleting by role, pair or
 * organization, listing and counting parent roles or sub-roles, fetching one pair, loading all
 * links as lookup maps, and closing.
 */
package jet.server.db.security2;

import java.util.Hashtable;
import java.util.Vector;

public interface RoleProfileTable 
{
	public RoleProfileRecord addRecord(String roleName, String subRoleName);
	public boolean deleteRecord(String roleName);
	public boolean deleteRecordByRoleName(String roleName);
	public boolean deleteRecord(String roleName, String subRoleName);
	public Vector getParentRolesName(String subRoleName);
	public Vector getSubRoles(String roleName);
	public int getParentRolesCount(String subRoleName);
	public int getSubRolesCount(String roleName);
	public RoleProfileRecord getRecord(String roleName, String subRoleName);
	public Hashtable[] getAllRecords();
	public boolean deleteRecordByOrganization(String organizationName);
	public void close();
}
