/*
 * Stores group permissions on resources as ACL entries of principal type 3 in the realm's ACL
 * tables. The resource's ACL is found by its path and type. getGroupPermissions returns a map from
 * group name to permission string. setGroupPermissions adds, updates or removes one group's entry,
 * and creates the ACL record if it is missing. clearPermissions removes every entry of the
 * resource's ACL and then the ACL record itself. Each call resolves the realm through
 * SecurityDBEnv.
 */
package jet.server.jrc.security.custom.db.group;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.group.GroupPermissionProvider;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.db.security2.AclEntryRecord;
import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.AclsWithResourceRecord;
import jet.server.db.security2.AclsWithResourceTable;
import jet.server.jrc.security.custom.SecurityUtil;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;

public class GroupPermissionProviderDBImpl implements GroupPermissionProvider{
	public GroupPermissionProviderDBImpl(){
		
	}

	@Override
	public Hashtable getGroupPermissions(String realmName,
			String resourcePath, int resourceType) throws JRCustomerException {
		// The realm is checked before resourcePath, so a bad realm is reported first.
		SecurityDBBasic dbb = this.getDBBasic(realmName);
		if(resourcePath == null){
			throw new JRCustomerException(630045);
		}
		AclsWithResourceTable awrtTable = dbb.getAclsWithResourceTable();
		AclEntryTable aet = dbb.getAclEntryTable();
		// With no ACL for the resource this returns null rather than an empty map; an ACL with no
		// group entries yields an empty map.
		int aclID = awrtTable.getRecordIDByResourcePath(resourcePath, resourceType);
		if(aclID < 0){
			return null;
		}
		
		Hashtable ht = new Hashtable();
		int PrincipalType = 3;
		Vector recs = aet.getAclEntryRecords(aclID);
		for(int i=0; i< recs.size(); i++){
			AclEntryRecord rec = (AclEntryRecord) recs.elementAt(i);
			String principalName = rec.getPrincipalName();
			// Entries for other principal types on the same ACL are skipped, so only groups appear
			// in the result.
			if(rec.getPrincipalType() == PrincipalType){
				int permCode = rec.getPermissions();
				ht.put(principalName, SecurityUtil.getStringFromPermissionCode(permCode));
			}
		}
		return ht;
	}

	@Override
	public void setGroupPermissions(String realmName, String groupName,
			String resourcePath, int resourceType,
			String permissionString) throws NoSuchGroupException,
			JRCustomerException {
		SecurityDBBasic dbb = this.getDBBasic(realmName);
		if(groupName == null || groupName.length() == 0){
			throw new JRCustomerException(630069);
		}
		
		AclsWithResourceTable awrtTable = dbb.getAclsWithResourceTable();
		AclEntryTable aet = dbb.getAclEntryTable();
		String aclName = SecurityUtil.createAclName(resourcePath, resourceType);
		int PrincipalType = 3;
		boolean hasAcl = false;
		boolean hasAEntry = false;
		AclsWithResourceRecord awrr = null;
		AclEntryRecord aer = null;
		// The ACL and the group's entry are looked up first, to decide between delete, add and
		// update.
		int aclID = awrtTable.getRecordIDByResourcePath(resourcePath, resourceType);
		if(aclID >= 0){
			hasAcl = true;
			aer = aet.getAclEntryRecord(aclID, groupName, (byte)PrincipalType, true);
			if(aer != null){
				hasAEntry  = true;
			}
		}
		// A null permission string with no existing entry has nothing to delete.
		if((permissionString == null) && !hasAEntry){
			return;
		}
		// A null permission string removes only this group's entry; the resource's ACL record is
		// kept even if no entries remain.
		if((permissionString == null) && hasAEntry){
			if(groupName == null){
				if(aet.deleteRecord(aclID)){
					if(!awrtTable.deleteRecord(resourcePath, resourceType)){
						throw new JRCustomerException(630066);
					}
				}
				else{
					throw new JRCustomerException(630066);
				}
			}
			else{
				if(!aet.deleteRecord(aclID, groupName, (byte)PrincipalType)){
					throw new JRCustomerException(630065,
							new String[]{"JAclEntry[" + groupName + ":" + PrincipalType + "]"}, null);
				}
			}
			return;
		}
		// The string is parsed before anything is written, so an unparsable string throws with the
		// tables unchanged.
		int permCode = 0;
		try{
			permCode = SecurityUtil.getPermissionCodeFromString(permissionString);
		}catch(NumberFormatException e){
			throw new JRCustomerException(630068,
					new String[] {permissionString}, null);
		}
		// An ACL record is created for the resource on the first grant, and its new ID is used for
		// the entry.
		if(!hasAcl){
			awrr = awrtTable.addRecord(resourcePath, resourceType, aclName, "System", new Date(System
				.currentTimeMillis()));
			if(awrr == null){
				throw new JRCustomerException(630067);
			}
			aclID = awrr.getAclID();
		}
		// The group's existing entry has its positive permissions replaced; otherwise a new entry
		// is added with the parsed code.
		if(!hasAEntry){
			aer = aet.addRecord(aclID, (byte)PrincipalType, groupName, true, permCode);
			if(aer == null){
				throw new JRCustomerException(630067);
			}
		}
		else{
			if(!aet.updatePosPermissions(aclID, groupName, (byte)PrincipalType, permCode)){
				throw new JRCustomerException(630067);
			}
		}
	}

	@Override
	public boolean isEnableEdit() {
		return true;
	}
	
	/**
	 * Entries are deleted before the ACL record, and either delete reporting failure throws
	 * 630066; a resource with no ACL is a no-op.
	 */
	public void clearPermissions(String realmName, String resourcePath, int resourceType)
		throws JRCustomerException {
		SecurityDBBasic dbb = this.getDBBasic(realmName);
		
		AclsWithResourceTable awrtTable = dbb.getAclsWithResourceTable();
		AclEntryTable aet = dbb.getAclEntryTable();
		int aclID = awrtTable.getRecordIDByResourcePath(resourcePath, resourceType);
		if(aclID < 0){
			return;
		}
		
		if(aet.deleteRecord(aclID)){
			if(!awrtTable.deleteRecord(resourcePath, resourceType)){
				throw new JRCustomerException(630066);
			}
		}
		else{
			throw new JRCustomerException(630066);
		}
	}
	
	/**
	 * Shared by every method: an empty realm name throws 630043, and a realm with no
	 * SecurityDBBasic throws 630044.
	 */
	private SecurityDBBasic getDBBasic(String realmName) throws JRCustomerException{
		if(realmName == null || realmName.length() == 0){
			throw new JRCustomerException(630043);
		}
		
		SecurityDBBasic dbb = SecurityDBEnv.getSecurityDBBasic(realmName);
		if(dbb == null){
			throw new JRCustomerException(630044,
					new String[]{realmName}, null);
		}
		return dbb;
	}
}
