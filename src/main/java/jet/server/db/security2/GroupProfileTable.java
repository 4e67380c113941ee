/*
 * Declares operations on a table of group-to-subgroup relations: adding and deleting pairs,
 * finding the parents of a subgroup or the subgroups of a group, counting each side, fetching one
 * pair or indexes of all pairs, deleting by organization, and closing the table.
 */
package jet.server.db.security2;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This is a security table used to hold the groups and sub-groups relations.
 */
public interface GroupProfileTable {
	
	public GroupProfileRecord addRecord(String groupName, String subGroupName);
	
	public boolean deleteRecordBySubGroupName(String subGroupName);

	public boolean deleteRecordByGroupName(String groupName);

	public boolean deleteRecord(String groupName, String subGroupName);
	
	public Vector getParentGroupsName(String subGroupName);

	public Vector getSubGroups(String groupName);

	public int getParentGroupsCount(String subGroupName);
	
	public int getSubGroupsCount(String groupName);	

	public GroupProfileRecord getRecord(String key1, String key2);
	
	public Hashtable[] getAllRecords();

	public boolean deleteRecordByOrganization(String strOrganization);	
	
	public void close();
}
