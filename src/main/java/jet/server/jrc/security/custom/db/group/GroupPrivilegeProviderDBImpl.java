/*
 * Stores group privileges as extended ACL entries of principal type 3, with all of a group's
 * privileges packed into one int code by PermissionUtil. getGroupPrivileges unpacks each group's
 * code back into privileges. setGroupPrivileges deletes, updates or adds the group's entry,
 * depending on the input and on whether an entry exists. The realm is resolved through
 * SecurityDBEnv on each call.
 */
package jet.server.jrc.security.custom.db.group;

import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.JPrivilege;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.group.GroupPrivilegeProvider;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.db.security2.ExtendAclEntryRecord;
import jet.server.db.security2.ExtendAclEntryTable;
import jet.server.jrc.security.PermissionUtil;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;

public class GroupPrivilegeProviderDBImpl implements GroupPrivilegeProvider{
	@Override
	public Hashtable getGroupPrivileges(String realmName)
		throws JRCustomerException {
		Hashtable ht = null;
		SecurityDBBasic dbb = this.getDBBasic(realmName);
		ExtendAclEntryTable eaet = dbb.getExAclEntrTable();
		Vector ears = eaet.getExtendAclEntryRecordsByPrincipaltype((byte)3);
		// When the table returns null, this method returns null rather than an empty map.
		if(ears != null){
			ht = new Hashtable();
			for(int i=0; i<ears.size(); i++){
				ExtendAclEntryRecord ear = (ExtendAclEntryRecord) ears.elementAt(i);
				int privilegesCode = ear.getPermissions();
				ht.put(ear.getPrincipalName(), PermissionUtil.getPrivilegesFromPrivilegesCode(privilegesCode));
			}
		}
		return ht;
	}

	@Override
	public void setGroupPrivileges(String realmName, String principalName,
			String[] privileges) throws NoSuchGroupException,
		JRCustomerException {
		SecurityDBBasic dbb = this.getDBBasic(realmName);
		if(!(principalName != null && principalName.length() != 0)){
		    throw new JRCustomerException(630069);
		}

		ExtendAclEntryTable eaet = dbb.getExAclEntrTable();
		boolean existRecord = false;
		int PrincipalType = 3;
		ExtendAclEntryRecord ear = eaet.getExtendAclEntryRecord(principalName,
			(byte)PrincipalType);
			if(ear != null){
			    existRecord = true;
			}
		// Deletion happens only when an entry exists; null or empty privileges with no entry fall
		// through to the else branch and add an entry with code 0.
		if((privileges == null || privileges.length == 0) && existRecord){
			if (!(eaet.deleteRecord(principalName, (byte)PrincipalType))){
			    throw new JRCustomerException(630065,
				    new String[]{"JAclEntry[" + principalName + ":" + PrincipalType + "]"}, null);
			}
		}
		else{
		    //update
		    int permCode = 0;
		    // Strings that turnStringToPrivilege does not recognise are skipped, so ["unknown"]
		    // yields code 0 instead of an error.
		    for(int i=0; privileges != null && i < privileges.length; i++){
			JPrivilege jp = PermissionUtil.turnStringToPrivilege(privileges[i]);
			if (jp != null)
			    permCode = PermissionUtil.addPrivilegeToCode(permCode, jp);
		    }
		    // An existing entry has its code replaced rather than merged, so privileges left out
		    // of the array are removed.
		    if(existRecord){
			if(!eaet.updatePermissions(principalName, (byte)PrincipalType, permCode)){
			    throw new JRCustomerException(630067);
			}
		    }
		    else{
			if(eaet.addRecord(principalName, (byte)PrincipalType, permCode)== null){
			    throw new JRCustomerException(630067);
			}
		    }
		}
	}

	public GroupPrivilegeProviderDBImpl(){

	}

	private SecurityDBBasic getDBBasic(String realmName)
	throws JRCustomerException{
		if(realmName == null || realmName.length() == 0){
			throw new JRCustomerException(630043);
		}
		
		SecurityDBBasic dbb = SecurityDBEnv.getSecurityDBBasic(realmName);
			if(dbb == null){
					throw new JRCustomerException(630044,
							new String[] {realmName}, null);
			}
			return dbb;
	}

    @Override
    public boolean isEnableEdit() {
	return true;
    }
}
