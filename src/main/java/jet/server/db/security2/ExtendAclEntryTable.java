/*
 * Defines storage of extended ACL entries keyed by principal name and type: adding, deleting,
 * updating permissions, single and filtered lookups, deleting by organization name, and closing.
 */
package jet.server.db.security2;

import java.util.Vector;

public interface ExtendAclEntryTable {
	
	public ExtendAclEntryRecord addRecord(String principalName,byte principalType,int perms);
	
	public boolean deleteRecord(String principalName,byte principalType);
	
	public boolean updatePermissions(String principalName,byte principalType,int perms);
	
	public ExtendAclEntryRecord getExtendAclEntryRecord(String principalName,byte principalType);
	
	public Vector getExtendAclEntryRecords();
	
	public Vector getExtendAclEntryRecordsByPrincipaltype(byte principalType);
	
	public boolean deleteRecordByOrganization(String principalName);
	
	public void close();
	

}
