/*
 * Reads and writes the permissions that roles hold on a resource, stored as ACL entries in a
 * security database picked by data source name. The three data methods first resolve that database
 * through getSecurityDB, which rejects an empty name or a data source with no database. A
 * resource, identified by path and object type, maps to one ACL record id, and each role's
 * permission is an entry under that id with principal type 2. getRolePermissions turns entry codes
 * into strings, setRolePermissions adds, updates or deletes one role's entry and creates the ACL
 * record on first use, and clearPermissions drops an ACL with all its entries.
 */
package jet.server.jrc.security.custom.db.role;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.role.RolePermissionProvider;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.db.security2.AclEntryRecord;
import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.AclsWithResourceRecord;
import jet.server.db.security2.AclsWithResourceTable;
import jet.server.jrc.security.custom.SecurityUtil;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;

public class RolePermissionProviderDBImpl implements RolePermissionProvider {

    public Hashtable getRolePermissions(String dataSource, String path, int objectType) throws JRCustomerException {
        SecurityDBBasic db = this.getSecurityDB(dataSource);
        if ( path == null )
            throw new JRCustomerException(630045);
        
        AclsWithResourceTable emp = db.getAclsWithResourceTable();      
        AclEntryTable aclEntryTable = db.getAclEntryTable();
        //get aclID
        int aclID = emp.getRecordIDByResourcePath(path,objectType);
        // A negative id means the resource has no ACL record; callers then get null rather than an
        // empty table, so they must tell "no ACL" apart from "ACL with no role entries".
        if ( aclID < 0 )
            return null;
        Hashtable hash = new Hashtable();
        Vector aclList = aclEntryTable.getAclEntryRecords(aclID);
        AclEntryRecord record;
        // principal type of a role
        int principalType = 2;
        String roleName;
        for ( int i = 0; i < aclList.size(); i++ ){
            record = (AclEntryRecord) aclList.elementAt(i);
            roleName = record.getPrincipalName();
            // Entries for other principal types under the same ACL are skipped, and the table is
            // keyed by role name, so if two role entries share a name the later one wins.
            if ( record.getPrincipalType() == principalType ){
                hash.put(roleName, SecurityUtil.getStringFromPermissionCode(record.getPermissions()));
            }
        }
        return hash;
    }
    
    public void setRolePermissions(String dataSource, String roleName, String path, int objectType, String permissionString)  throws NoSuchRoleException, JRCustomerException {
        SecurityDBBasic db = this.getSecurityDB(dataSource);
        if ( roleName == null || roleName.length() == 0 )
            throw new JRCustomerException(630055); 
        AclsWithResourceTable aclsTbl = db.getAclsWithResourceTable();  
        AclEntryTable aclEntryTable = db.getAclEntryTable();
        String aclName = SecurityUtil.createAclName(path,objectType);
        int permissionCode = 0;
        // principal type of a role
        int principalType = 2;
        //check aclrec
        boolean aclExists = false;
        boolean aclEntryExists = false;
        int aclId = aclsTbl.getRecordIDByResourcePath(path,objectType);
        AclEntryRecord aclEntryRec = null;
        // The entry lookup only runs when the ACL exists, so a missing ACL leaves both flags false
        // and the write path below creates the ACL and then the entry.
        if (aclId >= 0){
            aclExists = true;
            aclEntryRec = aclEntryTable.getAclEntryRecord(aclId, roleName, (byte) principalType, true);
            if ( aclEntryRec != null )
                aclEntryExists = true;
        }
        //if permission string is null,delete the acl entry from table
        if ( permissionString == null && !aclEntryExists )
            return;
        if ( permissionString == null && aclEntryExists ){
            //permissionString is null,it's mean delete permission
            if ( roleName == null ){
                //it's mean the user deleted the resource itself
                if ( !aclEntryTable.deleteRecord(aclId) )
                	                      throw new JRCustomerException(630066);
                                if ( !aclsTbl.deleteRecord(path, objectType) )
                	                throw new JRCustomerException(630079);
            }else{
                // Only this role's entry is removed; the ACL record stays even if it now has no
                // entries.
                if ( !aclEntryTable.deleteRecord(aclId, roleName, (byte)principalType) )
                                      throw new JRCustomerException(630065,new String[]{"JAclEntry["+roleName+":"+principalType+"]"},null);                                   
            }
            return;
        }else{
            try{
                // A permission string that cannot be parsed is reported as 630068 carrying the
                // string itself.
                permissionCode = SecurityUtil.getPermissionCodeFromString(permissionString);
            }catch ( NumberFormatException numExp ){
                throw new JRCustomerException(630068,new String[]{permissionString},null);
            } 
            // The ACL record must exist before the entry is added, because the entry is stored
            // under its id; the new record gets the name from createAclName, owner "System" and
            // the current time.
            if ( !aclExists ){
                AclsWithResourceRecord restrec = aclsTbl.addRecord(path, objectType,aclName, "System", new Date(System.currentTimeMillis()));
                if ( restrec == null )
                	throw new JRCustomerException(630066);
                aclId = restrec.getAclID();
            }
            // The lookup above decides add versus update; a failed add (null) and a failed update
            // (false) both raise 630067.
            if ( !aclEntryExists ){
                if ( aclEntryTable.addRecord(aclId, (byte)principalType, roleName, true, permissionCode) == null ) 
                    throw new JRCustomerException(630067);
            }else{
                if ( !aclEntryTable.updatePosPermissions(aclId, roleName, (byte)principalType, permissionCode) )
                	
                	throw new JRCustomerException(630067);
            }
        }
    }
    
    public boolean isEnableEdit() {
        return true;
    }
    
    public void clearPermissions(String ds, String roleName, int resourceType) throws JRCustomerException {
        SecurityDBBasic db = this.getSecurityDB(ds);
        AclsWithResourceTable aclsTbl = db.getAclsWithResourceTable();      
        AclEntryTable aclEntryTable = db.getAclEntryTable();
        // A missing ACL makes this a no-op. Entries are deleted before the ACL record, and failure
        // at either step raises 630066, so a failed record delete can leave the ACL with no
        // entries.
        int aclId = aclsTbl.getRecordIDByResourcePath(roleName, resourceType);
        if ( aclId < 0 )
            return; 
        if ( aclEntryTable.deleteRecord(aclId) ) {
            if ( !aclsTbl.deleteRecord(roleName, resourceType) )
           	throw new JRCustomerException(630066);
        } else
            throw new JRCustomerException(630066);
    }
    
    /**
     * Get the SecurityDBBasic as datasource name
     * @param dataSource
     * @return the SecurityDBBasic
     * @throws JRCustomerException
     */
    private SecurityDBBasic getSecurityDB(String dataSource)throws JRCustomerException{
    	if ( dataSource == null || dataSource.length() == 0 ){
    		throw new JRCustomerException(630043);
    	}
    	// A null result is reported as 630044 with the data source name as the message argument.
    	SecurityDBBasic  db = SecurityDBEnv.getSecurityDBBasic(dataSource);
        if ( db == null )
            throw new JRCustomerException(630044, new String[]{dataSource},null);
    	return db;
    }
}
