/*
 * Reads and writes per-user permissions on a single resource, stored as ACL rows in the security
 * database that the security ID selects. Each public method first resolves that database through
 * getSecurityDBBasic. It then looks up the resource's ACL record by path and type; entries under
 * that ACL with principal type 1 are the user entries. setUserPermissions either deletes a user's
 * entry, or creates the resource ACL when it is absent and then adds or updates the entry.
 * clearPermissions drops every entry of the ACL and then the ACL record itself, and failures
 * surface as JRCustomerException with numeric codes.
 */
package jet.server.jrc.security.custom.db.user;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.user.UserPermissionProvider;
import jet.server.api.exception.NoSuchUserException;
import jet.server.db.security2.AclEntryRecord;
import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.AclsWithResourceRecord;
import jet.server.db.security2.AclsWithResourceTable;
import jet.server.jrc.security.custom.SecurityUtil;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;

public class UserPermissionProviderDBImpl implements UserPermissionProvider {

    /**
     * @see jet.server.api.custom.security.user.UserPermissionProvider#getUserPermissions(java.lang.String, java.lang.String, int)
     */
    @SuppressWarnings("unchecked")
    public Hashtable getUserPermissions(String securityID, String resourceID, int resourceType) throws JRCustomerException {

        // The security ID is resolved before resourceID is checked, so a bad ID reports 630043 or
        // 630044 even when resourceID is also null.
        SecurityDBBasic securityDBBasic = getSecurityDBBasic(securityID);
        if (resourceID == null) {
            throw new JRCustomerException(630045);
        }
        AclsWithResourceTable aclsWithResourceTable = securityDBBasic.getAclsWithResourceTable();
        AclEntryTable aclEntryTable = securityDBBasic.getAclEntryTable();

        // A negative ID means the resource has no ACL record.
        int aclID = aclsWithResourceTable.getRecordIDByResourcePath(resourceID, resourceType);

        // Null here is distinct from an empty table: null means no ACL exists at all, empty means
        // an ACL exists but holds no user entries.
        if (aclID < 0) {
            return null;
        }
        Hashtable userPermissions = new Hashtable();

        // principal type of user entries
        byte principalType = 1;

        // Entries of any other principal type under the same ACL are skipped. A principal name
        // seen twice keeps the last permission string, because put overwrites.
        Vector records = aclEntryTable.getAclEntryRecords(aclID);
        for (int i = 0; i < records.size(); i++) {
            AclEntryRecord record = (AclEntryRecord) records.elementAt(i);
            String userName = record.getPrincipalName();

            if (record.getPrincipalType() == principalType) {
                userPermissions.put(userName, SecurityUtil.getStringFromPermissionCode(record.getPermissions()));
            }
        }

        return userPermissions;
    }

    /**
     * @see jet.server.api.custom.security.user.UserPermissionProvider#setUserPermissions(java.lang.String, java.lang.String, java.lang.String, int, java.lang.String)
     */
    public synchronized void setUserPermissions(String securityID, String userName, String resourceID, int resourceType, String permissionDesc) throws NoSuchUserException,
                                        JRCustomerException {

        // The method is synchronized on this provider instance, so the existence check below and
        // the later add or update are not interleaved with another call on the same instance.
        SecurityDBBasic securityDBBasic = getSecurityDBBasic(securityID);
        if (userName == null || userName.length() == 0) {
            throw new JRCustomerException(630046);
        }
        AclsWithResourceTable aclsWithResourceTable = securityDBBasic.getAclsWithResourceTable();
        AclEntryTable aclEntryTable = securityDBBasic.getAclEntryTable();

        if (resourceID == null) {
            throw new JRCustomerException(630045);
        }

        // The ACL name is only used when a new ACL record has to be created further down.
        String aclName = SecurityUtil.createAclName(resourceID, resourceType);

        // principal type of user entries
        byte principalType = 1;

        boolean aclIsExist = false;
        boolean aclEntryIsExist = false;

        // check if part of the setting is already exist.
        int aclID = aclsWithResourceTable.getRecordIDByResourcePath(resourceID, resourceType);
        if (aclID >= 0) {
            aclIsExist = true;
            AclEntryRecord aclEntryRecord = aclEntryTable.getAclEntryRecord(aclID, userName, principalType, true);
            if (aclEntryRecord != null) {
                aclEntryIsExist = true;
            }

        }

        // A null permissionDesc with no existing entry has nothing to delete.
        if (permissionDesc == null && aclEntryIsExist == false) {
            // An empty string with no existing entry is not caught here and goes on to the
            // permission conversion below.
            return;
        }

        // for remove the resource Acl and Acl entry.
        if ((permissionDesc == null || permissionDesc.length() == 0) && aclEntryIsExist == true) {
            if (userName == null) {
                boolean result = aclEntryTable.deleteRecord(aclID);
                if (!result) {
                    throw new JRCustomerException(630066);
                }
                result = aclsWithResourceTable.deleteRecord(resourceID, resourceType);
                if (!result) {
                    throw new JRCustomerException(630066);
                }
            } else {

                // Only this user's entry is removed; the resource's ACL record stays even if no
                // entries remain.
                boolean b = aclEntryTable.deleteRecord(aclID, userName, principalType);
                if (!b) {
                    throw new JRCustomerException(630065, new String[] { "JAclEntry[" + userName + ":" + principalType + "]" },
                                                        null);
                }
            }
            return;
        }

        // The string form is turned into a numeric code; text that fails to parse is reported as
        // 630068 with the rejected string as argument.
        int rightCode = 0;
        try {
            // convert from permissionDesc to rightCode.
            rightCode = SecurityUtil.getPermissionCodeFromString(permissionDesc);
        } catch (NumberFormatException ex) {
            throw new JRCustomerException(630068, new String[] { permissionDesc }, null);
        }

        // add ResourceAcl info
        if (aclIsExist == false) {
            // The new ACL is recorded with creator "System" and the current time. Its ID replaces
            // the negative value from the lookup, and the entry insert below needs that ID.
            AclsWithResourceRecord aclRecord = aclsWithResourceTable.addRecord(resourceID, resourceType, aclName, "System", new Date(System.currentTimeMillis()));
            if (aclRecord != null) {
                aclID = aclRecord.getAclID();
            } else {
                throw new JRCustomerException(630067);
            }
        }

        // add if aclEntry does not exist than add
        // else update aclEntry.
        if (aclEntryIsExist == false) {
            // A null result from addRecord is treated as failure and reported as 630067.
            if (aclEntryTable.addRecord(aclID, principalType, userName, true, rightCode) == null) {
                throw new JRCustomerException(630067);
            }
        } else {
            // Updating overwrites the stored code with rightCode rather than merging it with the
            // old permissions.
            boolean result = aclEntryTable.updatePosPermissions(aclID, userName, principalType, rightCode);
            if (result == false) {
                throw new JRCustomerException(630067);
            }

        }

    }

    /**
     * @see jet.server.api.custom.security.SecurityConfigProvider#isEnableEdit()
     */
    public boolean isEnableEdit() {
        // Reports that permissions from this provider may be edited.
        return true;
    }

    /**
     * Entries go before the ACL record. If deleting the entries reports false, the ACL record is
     * kept and 630066 is thrown; a resource with no ACL returns quietly.
     */
    public void clearPermissions(String securityID, String resourceID, int resourceType) throws JRCustomerException {
        SecurityDBBasic securityDBBasic = getSecurityDBBasic(securityID);
        AclsWithResourceTable aclsWithResourceTable = securityDBBasic.getAclsWithResourceTable();
        AclEntryTable aclEntryTable = securityDBBasic.getAclEntryTable();

        // check if part of the setting is already exist.
        int aclID = aclsWithResourceTable.getRecordIDByResourcePath(resourceID, resourceType);
        if (aclID < 0) {
            return ;
        }

        boolean result = aclEntryTable.deleteRecord(aclID);

        if (result) {
            result = aclsWithResourceTable.deleteRecord(resourceID, resourceType);
            if (!result) {
                throw new JRCustomerException(630066);
            }
        } else {
            throw new JRCustomerException(630066);
        }
    }
    
    
    
    /**
     * Shared lookup for every public method: a null or empty ID gives 630043, and an ID with no
     * configured database gives 630044 with the ID as argument.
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
}
