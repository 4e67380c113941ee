/*
 * Stores each role's global privileges as one extended ACL entry with principal type 2, the
 * privileges packed into an integer code. getRolePrivileges reads every role entry and unpacks
 * each code into privilege name strings, while setRolePrivileges packs names into a code and adds,
 * updates or deletes the role's entry. Both first resolve the security database by data source
 * name through getSecurityDB.
 */
package jet.server.jrc.security.custom.db.role;

import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.JPrivilege;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.role.RolePrivilegeProvider;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.db.security2.ExtendAclEntryRecord;
import jet.server.db.security2.ExtendAclEntryTable;
import jet.server.jrc.security.PermissionUtil;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;

public class RolePrivilegeProviderDBImpl implements RolePrivilegeProvider{
    
    public Hashtable getRolePrivileges(String dataSource) throws JRCustomerException {
        SecurityDBBasic db = getSecurityDB(dataSource);
        
        Hashtable hash = null;
        // principal type of a role
        byte   principalType = 2;
        Vector recordVec = db.getExAclEntrTable().getExtendAclEntryRecordsByPrincipaltype(principalType);
        // A null record list yields a null result rather than an empty table; otherwise each role
        // name maps to its unpacked privilege names.
        if (recordVec!=null) {
           hash = new Hashtable();
           for (int i=0; i< recordVec.size(); i++) {
              ExtendAclEntryRecord record = (ExtendAclEntryRecord) recordVec.elementAt(i);
              String roleName = record.getPrincipalName();
              String [] privileges = PermissionUtil.getPrivilegesFromPrivilegesCode(record.getPermissions());
              hash.put(roleName, privileges); 
           }
        }
        
        return hash;
     }
    
    public void setRolePrivileges(String dataSource, String roleName, String[] privileges) throws NoSuchRoleException, JRCustomerException {
       SecurityDBBasic db = getSecurityDB(dataSource);
       if (roleName ==null || roleName.length()==0)
           throw new JRCustomerException(630055); 
       
       ExtendAclEntryTable exAclEntrTblImpl =  db.getExAclEntrTable();
       
       // principal type of a role
       byte principalType = 2;
       // This single lookup decides between delete, update and add below, keyed by role name and
       // principal type only.
       boolean aclEntryExists = exAclEntrTblImpl.getExtendAclEntryRecord(roleName, principalType) != null;
       
       // A null or empty array deletes the role's entry only when one exists; otherwise the else
       // branch runs and a null array there stores a code of 0, as an empty one does.
       if ((privileges ==null || privileges.length==0)&&aclEntryExists){  
          if (exAclEntrTblImpl.deleteRecord(roleName, principalType)) return;
          throw new JRCustomerException(630065,new String[]{"JAclEntry["+roleName+":"+principalType+"]"},null);                                   

       }
       else{
          // Names that turnStringToPrivilege cannot map return null and are skipped, so for ["A",
          // "B"] with only A known the stored code holds A alone, and all-unknown names store 0.
          int code = 0; 
          for (int i=0; privileges != null && i<privileges.length; i++){
             JPrivilege pv = PermissionUtil.turnStringToPrivilege(privileges[i]);
             if (pv!=null)
                 code = PermissionUtil.addPrivilegeToCode(code, pv);
          }     
          
          // An existing entry gets the new code through updatePermissions, otherwise a new entry
          // is added; both failures raise 630067.
          if (aclEntryExists){
              if (!exAclEntrTblImpl.updatePermissions(roleName, principalType, code))
            	            throw new JRCustomerException(630067);
          }else{
             if (exAclEntrTblImpl.addRecord(roleName, principalType, code) == null)
            	 throw new JRCustomerException(630067);
          }              
       }    
    }
    
    /**
     * Get the SecurityDBBasic as datasource name
     * @param dataSource
     * @return the SecurityDBBasic
     * @throws JRCustomerException
     */
    private SecurityDBBasic getSecurityDB(String dataSource)throws JRCustomerException{
       // An empty or null name fails with 630043 before any database lookup; an unresolved name
       // fails with 630044.
       if ( dataSource == null || dataSource.length() == 0 ){
          throw new JRCustomerException(630043);
       }
       SecurityDBBasic  db = SecurityDBEnv.getSecurityDBBasic(dataSource);
       if ( db == null )
           throw new JRCustomerException(630044, new String[]{dataSource},null);
       return db;
    }

	/**
	 * Returns a constant true, so callers treat role privileges as editable through this provider.
	 */
	public boolean isEnableEdit() {
	    return true;
	}
}
