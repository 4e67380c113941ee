/*
 * Reads and writes per-user privileges, which are not tied to any resource, in the extended ACL
 * entry table of the security database that the security ID selects. getUserPrivileges maps each
 * user-type entry (principal type 1) to its decoded privileges. setUserPrivileges first checks
 * that the user exists in the security cache, then deletes, adds or updates that user's single
 * entry. The privileges of one user are stored together as one integer code, built by folding each
 * recognised privilege into it.
 */
package jet.server.jrc.security.custom.db.user;

import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.JPrivilege;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.user.UserPrivilegeProvider;
import jet.server.api.exception.NoSuchUserException;
import jet.server.db.security2.ExtendAclEntryRecord;
import jet.server.db.security2.ExtendAclEntryTable;
import jet.server.jrc.security.ExCachedSecurityDataImpl;
import jet.server.jrc.security.PermissionUtil;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;

public class UserPrivilegeProviderDBImpl implements UserPrivilegeProvider{

    /**
     * Keys of the result are principal names and values are the privileges decoded from each
     * entry's code.
     */
    @SuppressWarnings("unchecked")
    public Hashtable getUserPrivileges (String securityID) throws JRCustomerException {
        
        SecurityDBBasic securityDBBasic = getSecurityDBBasic(securityID);
        ExtendAclEntryTable exAclEntryTable = securityDBBasic.getExAclEntrTable();
        
        // principal type 1 selects user entries
        Vector vectorExACLEntry = exAclEntryTable.getExtendAclEntryRecordsByPrincipaltype((byte) 1);
        // Returns null when the table returns no vector; otherwise returns a table, which may be
        // empty. A duplicate principal name keeps its last value.
        Hashtable hashtable = null;
        if (vectorExACLEntry != null) {
            hashtable = new Hashtable();

            for (int i = 0; i < vectorExACLEntry.size(); i++) {

                ExtendAclEntryRecord record = (ExtendAclEntryRecord) vectorExACLEntry.elementAt(i);
                hashtable.put(record.getPrincipalName(),
                        PermissionUtil.getPrivilegesFromPrivilegesCode(
                        record.getPermissions()));
            }
        }

        return hashtable;
    }

    public void setUserPrivileges (String securityID,String userName, String[] privileges) 
        throws NoSuchUserException, JRCustomerException{

        SecurityDBBasic securityDBBasic = getSecurityDBBasic(securityID);        
        if (userName == null || userName.length() == 0) {
            throw new JRCustomerException(
                    630046);
        }
        // User existence is checked against the cached security data, not the database; an unknown
        // name raises NoSuchUserException 630003.
        ExCachedSecurityDataImpl securityCache = UserDataToolkit.getSecurityCache(securityID);
        ExtendAclEntryTable exAclEntryTable = securityDBBasic.getExAclEntrTable();  
        
        if (securityCache.getUser(userName) == null){
            throw new NoSuchUserException(630003, new String[] {userName},null);
        }
        boolean exAclEntryIsExist = false;

        // principal type of user entries
        byte principalType = 1;

        // check if part of the setting is already exist.
        ExtendAclEntryRecord exAclEntryRecord = exAclEntryTable.
                getExtendAclEntryRecord(userName, principalType);
        if (exAclEntryRecord != null) {
            exAclEntryIsExist = true;
        } 

        // for remove the resource Acl and Acl entry.
        if ((privileges == null || privileges.length == 0) &&
                exAclEntryIsExist == true) {

            // A null or empty privilege array with an existing entry deletes it. With no existing
            // entry, the same input falls through and stores a new entry with code 0.
            boolean b = exAclEntryTable.deleteRecord(userName, principalType);
            if (!b) {
                throw new JRCustomerException(
                        630065, new String[] { "JAclEntry[" +
                                                                 userName +
                                                                 ":" +
                                                                 principalType +
                                                                 "]" }, null);
            }
            return;
        }

        // The code starts at 0 and each recognised privilege is folded in with addPrivilegeToCode.
        // Strings that turnStringToPrivilege cannot map are skipped without error, so {"a", "b"}
        // where only "a" is recognised stores the code of "a" alone.
        int rightCode = 0;

        if (privileges != null) {
            for (int i = 0; i < privileges.length; i++) {
                JPrivilege privilege = PermissionUtil.turnStringToPrivilege(
                        privileges[i]);
                if (privilege != null) {
                    rightCode = PermissionUtil.addPrivilegeToCode(rightCode,
                            privilege);
                }
            }
        }

        // add if aclEntry does not exist than add
        // else update aclEntry.
        if (exAclEntryIsExist == false) {
            // The new entry's code comes from the loop above; a null record from addRecord is
            // reported as 630067.
            if (exAclEntryTable.addRecord(userName, principalType, rightCode) == null) {
                throw new JRCustomerException(
                                              630067);
            }
        }
        else {
            // Updating replaces the old code entirely with the newly built one.
            boolean result = exAclEntryTable.updatePermissions(userName,
                    principalType, rightCode);
            if (result == false) {
                throw new JRCustomerException(
                                              630067);
            }

        }

    }

    
    /**
     * Same lookup rules as the permission provider: a null or empty ID gives 630043, and an
     * unknown ID gives 630044.
     */
    private SecurityDBBasic getSecurityDBBasic(String scurityID) throws JRCustomerException {
        
        if(scurityID==null||scurityID.length()==0){
            throw new JRCustomerException(630043);
        }
        SecurityDBBasic securityDBBasic =  SecurityDBEnv.getSecurityDBBasic(scurityID);
        if(securityDBBasic==null){
            throw new JRCustomerException(630044, new String[]{scurityID}, null);
        }
        return securityDBBasic;
    }

    /**
     * Reports that privileges from this provider may be edited.
     */
    public boolean isEnableEdit () {
        return true;
    }
}
