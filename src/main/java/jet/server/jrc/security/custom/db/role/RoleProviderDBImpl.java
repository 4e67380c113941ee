package jet.server.jrc.security.custom.db.role;

import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.role.RoleProvider;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.RoleExistsException;
import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.RGProfileTable;
import jet.server.db.security2.RoleProfileTable;
import jet.server.db.security2.RoleRecord;
import jet.server.db.security2.RoleTable;
import jet.server.db.security2.UserProfileTable;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.log.ServiceLogger;
import jet.server.userman.JReportImplementation;

/**
 * Keeps roles, their sub-role links and related records in the internal security database of the
 * named data source.
 */
public class RoleProviderDBImpl implements RoleProvider, JReportImplementation{
	
    // property keys for the built-in flag and the database role type
    public static String TAG_ROLE_DB_BUILDIN     = "role_db_buildin";
    public static String TAG_ROLE_DB_TYPE     = "role_db_type";

	/**
	 * Returns an Iterator held in all the role names as in the internal data source
	 * @param dataSource the data source name
	 * @return the roles' names in an iterator
	 * @throws JRCustomerException
	 */
	public Iterator getAllRoles(String dataSource) throws JRCustomerException {
		// No role name is needed to list roles, so the role check is turned off.
		SecurityDBBasic db = getSecurityDB(dataSource, null, false);
		Vector roleVec = null;
		roleVec = db.getRoleTable().getAllRoles();
		Vector returnVec = new Vector();
		for(int i=0; i< roleVec.size(); i++){
			RoleRecord rec = (RoleRecord) roleVec.elementAt(i);
			returnVec.add(rec.getName());
		}
		return returnVec.iterator();		
	}

	/**
	 * Returns properties of the role
	 * @param dataSource the data source name
	 * @param name the role name
	 * @return the properties of the role
	 * @throws NoSuchRoleException
	 * @throws JRCustomerException
	 */
	public Properties getRoleProperties(String dataSource, String name)	throws NoSuchRoleException, JRCustomerException {
		SecurityDBBasic db = getSecurityDB(dataSource, name,true);		
		RoleRecord	rec	= db.getRoleTable().getRole(name);
		if (rec == null)
           throw new NoSuchRoleException(630002, new String[]{name}, null);
		Properties prop	= new Properties();
		prop.setProperty("role_name", name);
		prop.setProperty("role_description", rec.getDescription());
		// The built-in flag and the database type are stored as "true" or "false" strings.
		prop.put(TAG_ROLE_DB_BUILDIN, String.valueOf(rec.isBuiltin()));
		String dbRoleType = "false";
		// type 1 is a database role
		if ( rec.getType() == 1 )
			dbRoleType = "true";
        prop.put(TAG_ROLE_DB_TYPE, dbRoleType);
        
		return prop;

	}

	/**
	 * Returns an Iterator held in all the sub roles of the role
	 * @param dataSource the data source name
	 * @param roleName the role name
	 * @return an iterator with the names of the sub-roles
	 * @throws NoSuchRoleException
	 * @throws JRCustomerException
	 */
	public Iterator getSubRoles(String dataSource, String roleName) throws NoSuchRoleException, JRCustomerException {
		SecurityDBBasic db = getSecurityDB(dataSource, roleName,true);
		RoleTable emp = db.getRoleTable();
		RoleProfileTable roleProfTblImpl = db.getRoleProfileTable();
		// An unknown role is reported as missing rather than giving an empty list.
		if (emp.getRole(roleName) == null)
           throw new NoSuchRoleException(630002, new String[]{roleName}, null);
		
		return roleProfTblImpl.getSubRoles(roleName).iterator();
	}

	/**
	 * Adds a new role into BO database
	 * @param dataSource the data source name
	 * @param prop the properties of the new role
	 * @throws RoleExistsException
	 * @throws JRCustomerException
	 */
	public void addRole(String dataSource, Properties prop)	throws RoleExistsException, JRCustomerException {
		// A null or empty property set is rejected before the data source is looked up.
		if (prop == null || prop.size() == 0)
           throw new JRCustomerException(630060); 
		String roleName = prop.getProperty("role_name");
					
		// The role name comes from the "role_name" property, so a missing name fails the role name
		// check here.
		SecurityDBBasic db = getSecurityDB(dataSource, roleName,true);
		RoleTable emp	=	db.getRoleTable();
		RoleRecord	rec	= emp.getRole(roleName);
		if (rec != null){
			throw new RoleExistsException(630082, new String[]{roleName}, null);
		}
		String	desc	=	prop.getProperty("role_description","");		
		
		String typeValue = prop.getProperty(TAG_ROLE_DB_TYPE);
		int type = 0;
		try {
			// A missing or non-numeric type is logged and left as 0, so the role is created as a
			// normal role.
			type = Integer.parseInt(typeValue);
		} catch (NumberFormatException e) {
			ServiceLogger.logError(e, 3);
		}
		// type 0 is a normal role, type 1 a database role
		int role_type = 0 ;
		// Any value other than 1 is stored as 0.
		if ( type == 1)
			role_type = 1 ;			
		// New roles are never stored as built-in.
		rec	=	emp.addRecord(roleName, false, desc, role_type);
		
		if (rec == null)
           throw new JRCustomerException(630059, new String[]{roleName}, null);
	}

	/**
	 * Removes  the role from BO database
	 * @param dataSource the data source name
	 * @param roleName the role name
	 * @throws NoSuchRoleException
	 * @throws JRCustomerException
	 */
	public void removeRole(String dataSource, String roleName)throws NoSuchRoleException, JRCustomerException {
		SecurityDBBasic db = getSecurityDB(dataSource, roleName,true);
		RoleTable emp	= db.getRoleTable();
		UserProfileTable userCountProfTblImpl = db.getUserProfileTable();
		RoleProfileTable roleProfTblImpl = db.getRoleProfileTable();
		RGProfileTable rgProfTblImpl = db.getRgProfileTable();
		AclEntryTable aclEntryImpl = db.getAclEntryTable();
		boolean flag = false;
		if (emp.getRole(roleName) == null)
           throw new NoSuchRoleException(630002, new String[]{roleName}, null);
		
		// The role row is deleted first; only its failure aborts the call.
		boolean deleted	=	emp.deleteRole(roleName);
		if (!deleted)
           throw new JRCustomerException(630058, new String[]{roleName}, null);
		
		// Links are removed both where the role is a parent and where it is a sub-role; failures
		// from here on are only logged, so the role is gone even if some related rows remain.
		deleted = roleProfTblImpl.deleteRecord(roleName);
		boolean deleted1	=	roleProfTblImpl.deleteRecordByRoleName(roleName);
		// A non-short-circuit OR; both results are already computed above, so the outcome equals
		// "||".
		if (!deleted|!deleted1){
			ServiceLogger.logError(3630058, roleName, 3);
		}
		
	   flag = userCountProfTblImpl.deleteRecordByRoleName(roleName);
	   if (!flag)
	      ServiceLogger.logError(3630059, roleName, 3); 
	   
	   flag = rgProfTblImpl.deleteRecordByRoleName(roleName);
	   if (!flag)
	      ServiceLogger.logError(3630060, roleName, 3);
	   
	   // principal type 2 is a role
	   flag = aclEntryImpl.deleteRecord(roleName, (byte) 2);
	   if (!flag)
	      ServiceLogger.logError(3630061, roleName, 3);	
	}

	/**
	 * Adds a sub-role into the role
	 * @param dataSource the data source name
	 * @param roleName the role name of the parent 
	 * @param subRoleName the sub-role name
	 * @throws NoSuchRoleException
	 * @throws RoleExistsException
	 * @throws JRCustomerException
	 */
	public void addSubRole(String dataSource, String roleName, String subRoleName) throws NoSuchRoleException, RoleExistsException, JRCustomerException {
		SecurityDBBasic db = getSecurityDB(dataSource, roleName,true);
		if (subRoleName == null || subRoleName.length() == 0)
           throw new JRCustomerException(630055); 
		
		RoleTable emp	=	db.getRoleTable();
		if (emp.getRole(roleName) == null)
           throw new NoSuchRoleException(630002, new String[]{roleName}, null);
		if (emp.getRole(subRoleName) == null)
           throw new NoSuchRoleException(630002, new String[]{subRoleName}, null);
		
		RoleProfileTable prof	=	db.getRoleProfileTable();
		// Adding a link that already exists is logged at debug level and treated as success.
		if (prof.getRecord(roleName, subRoleName) != null){
			ServiceLogger.logDebug(6630062, new String[]{roleName, subRoleName}, 6);
			return;			
		}		
		if (prof.addRecord(roleName, subRoleName) == null){
		   // The message arguments are ordered sub-role first, then parent.
		   String [] replace = new String[]{subRoleName,roleName};
           throw new JRCustomerException(630057,replace,null);
		}
	}

	/**
	 * Removes a sub-role from the role
	 * @param dataSource the data source name
	 * @param roleName the role name of the parent 
	 * @param subRoleName the sub-role name
	 * @throws NoSuchRoleException
	 * @throws JRCustomerException
	 */
	public void removeSubRole(String dataSource, String roleName, String subRoleName)throws NoSuchRoleException, JRCustomerException {
		SecurityDBBasic db = getSecurityDB(dataSource, roleName,true);
		if (subRoleName == null || subRoleName.length() == 0)
           throw new JRCustomerException(630055);
		RoleTable emp	=	db.getRoleTable();
		if (emp.getRole(roleName) == null)
	       throw new NoSuchRoleException(630002, new String[]{roleName}, null);
		if (emp.getRole(subRoleName) == null)
		   throw new NoSuchRoleException(630002, new String[]{subRoleName}, null);
		
		RoleProfileTable prof	=	db.getRoleProfileTable();
		boolean deleted	=	prof.deleteRecord(roleName, subRoleName);
		// Removing a link that is not there counts as a failure, unlike adding one that already
		// exists.
		if (!deleted){
			String [] replace = new String[]{subRoleName,roleName};
	        throw new JRCustomerException(630056,replace,null);
		}		
	}

    /**
     * Get the SecurityDBBasic as datasource name and with or without role
     * @param dataSource
     * @param rolename
     * @param requireRole  whether the role name must be given
     * @return the SecurityDBBasic
     * @throws JRCustomerException
     */
	private SecurityDBBasic getSecurityDB(String dataSource, String rolename,boolean requireRole)throws JRCustomerException{
		if ( dataSource == null || dataSource.length() == 0 ){
			throw new JRCustomerException(630043);
		}
		SecurityDBBasic  db = SecurityDBEnv.getSecurityDBBasic(dataSource);
        if ( db == null )
            throw new JRCustomerException(630044,new String[]{dataSource},null);
        // The role name is only checked after the data source resolves, so a bad data source is
        // reported first.
        if ( requireRole ){
        	if ( rolename == null || rolename.length() == 0 )
        	    throw new JRCustomerException(630055);
        }
		return db;
	}

	public boolean isEnableEdit() {
	    return true;
	}
}
