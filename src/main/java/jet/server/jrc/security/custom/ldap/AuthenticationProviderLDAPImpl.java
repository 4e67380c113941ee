/*
 * Authenticates users against LDAP and decides admin status from the cached security data.
 * isValidUser checks the password against the user's stored LDAP DN, and uses a name-based check
 * when looking up the LDAP user throws NamingException. isAdminUser gathers the roles the user
 * reaches directly, through parent roles, and through groups and their parent groups, plus every
 * group the user reaches. It then looks for the role "administrators" or the admin group name
 * supplied by the LDAP manager. Password change is refused with an error key, listener
 * registration does nothing, and editing is reported as disabled.
 */
package jet.server.jrc.security.custom.ldap;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.naming.NamingException;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.SecurityListener;
import jet.server.jrc.security.ExCachedSecurityDataImpl;
import jet.server.jrc.security.Realm;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.ldap.intf.LDAPManager;
import jet.server.jrc.security.ldap.intf.LDAPUser;

public class AuthenticationProviderLDAPImpl implements AuthenticationProvider {
	
	/**
	 * Obtained once per provider instance when it is created, and used by the authentication and
	 * admin-group methods.
	 */
	LDAPManager ldapManager =  UserDataToolkit.getLdapManager();

    /*
     * @see jet.server.api.custom.security.AuthenticationProvider#isValidUser(java.lang.String, java.lang.String, java.lang.String)
     */
    public boolean isValidUser(String scurityID,String username, String password) {
        // With LDAP disabled, every login is rejected without contacting the directory.
        if(!ldapManager.isLDAPEnable()){
            return false;
        }
        
        try {
            LDAPUser ldapUser = ldapManager.getLDAPUser(username);
            if(ldapUser==null){
                return false;
            }
            // The DN stored on the looked-up user is used to verify the password against the
            // directory.
            String ldapUserDN = ldapUser.getProperty("ldapuser_dn");
            return ldapManager.isValidLdapUserByDN(username,ldapUserDN, password);
        } catch (NamingException e) {
            // A lookup failure falls back to validating by user name and password alone.
            return ldapManager.isValidLdapUser(username, password);
        }

    }

    /*
     * @see jet.server.api.custom.security.AuthenticationProvider#isAdminUser(java.lang.String, java.lang.String)
     */
    public boolean isAdminUser(String scurityID,String userName) {
    	
        ExCachedSecurityDataImpl securityCache = UserDataToolkit.getSecurityCache(scurityID);
        
        if(userName==null||userName.length()==0){
            return false;
        }
        // A user unknown to the cache is never an admin, whatever the directory holds.
        if(securityCache.getUser(userName)==null){
            return false;
        }
        
        // if there has administrators role.
        Vector allRoleNames = getAllRoleNames( scurityID, userName);
		
		if (allRoleNames != null) {
			// Vector.contains compares with equals, so the role name must match "administrators"
			// exactly, including case.
			if (allRoleNames.contains("administrators")) 
				return true;
		}
		
		// if the user part of administrator group.
		String adminGroupName = ldapManager.getAdminGroupName();
		
		// A user can be an admin through the configured admin group even without the
		// administrators role.
		Vector allGroupNames = getAllGroupNames(scurityID, userName);
		if (allGroupNames != null) {
			if(allGroupNames.contains(adminGroupName)){
				return true;
			}
			
		}
		
    	return false;
    }
    
    
    // get all the roles for specified user.
	private Vector getAllRoleNames(String scurityID,String userName){
		// The result may hold duplicates when one role is reached along two paths; isAdminUser
		// only tests membership, so repeats are harmless. Example: a user with role A whose parent
		// is B, in group G carrying role C, yields [A, B, C].
		Vector allRolesList = new Vector(); 
		ExCachedSecurityDataImpl securityCache = UserDataToolkit.getSecurityCache(scurityID);
		if(securityCache==null)
		{
			return allRolesList;
		}
		BaseUser baseUser = securityCache.getUser(userName);
		if(baseUser==null){
			return allRolesList;
		}
		Vector parentRoleNames = baseUser.getParentRoleNames();
		for (Enumeration e = parentRoleNames.elements(); e.hasMoreElements();) {
			String roleName = (String) e.nextElement();
			allRolesList.add(roleName);
			addParentRoles(scurityID,roleName, allRolesList);
		}
	
	    // if has group
		Vector groupNamesOfUser = baseUser.getGroupNames();
		for (int i = 0; i < groupNamesOfUser.size(); i++) {
			String groupName = (String) groupNamesOfUser.elementAt(i);
			addGroupRoles(scurityID,groupName, allRolesList);
		}

		return allRolesList;
	}
	
	/**
	 * Walks parent roles depth first, appending each role before descending into its own parents;
	 * an unknown role name ends that branch.
	 */
	private void addParentRoles(String scurityID, String roleName, Vector allRolesList){
		ExCachedSecurityDataImpl securityCache = UserDataToolkit.getSecurityCache(scurityID);		
		if(securityCache==null){
			return;	
		}
		BaseRole  currentRole = securityCache.getRole(roleName);
		if(currentRole==null){
			return;
		}
		Vector parentRoleNames = currentRole.getParentRoleNames();
		for (Enumeration e = parentRoleNames.elements(); e.hasMoreElements();) {
			String parentRoleName = (String) e.nextElement();
			allRolesList.add(parentRoleName);
			addParentRoles(scurityID, parentRoleName, allRolesList);
		}

	}
	
	/**
	 * add all the roles for specified group.
	 * @param groupName
	 * @param allRolesList
	 */
	private void addGroupRoles(String scurityID, String groupName, Vector allRolesList){
		ExCachedSecurityDataImpl securityCache = UserDataToolkit.getSecurityCache(scurityID);
  		if(securityCache==null)
  		{
			return ;
		}
  		BaseGroup group = securityCache.getGroup(groupName);
  		// Each role on the group is added together with that role's parents before parent groups
  		// are visited.
  		Vector roleNames = group.getRoleNames();
  		for (Enumeration e = roleNames.elements(); e.hasMoreElements();) {
			String roleName = (String) e.nextElement();
			allRolesList.add(roleName);
			addParentRoles(scurityID,roleName, allRolesList);

		}
  	
  		// Recursing into parent groups means roles granted to any ancestor group also count for
  		// the user.
  		Vector parentGroupNames = group.getParentGroupNames();
  		for (int i = 0; i < parentGroupNames.size(); i++) {
  			String parentGroupName = (String) parentGroupNames.elementAt(i);
  			addGroupRoles(scurityID,parentGroupName, allRolesList);
		}
	}
	
	/**
	 * get all group that user part of.
	 * @param userName
	 * @return
	 */
	private Vector getAllGroupNames(String scurityID, String userName){
		// Collects the user's direct groups and every ancestor group, in depth-first order, for
		// the admin-group test.
		Vector allGroupList = new Vector(); 
		ExCachedSecurityDataImpl securityCache = UserDataToolkit.getSecurityCache(scurityID);
  		if(securityCache==null)
  		{
			return allGroupList;
		}
  		BaseUser baseUser = securityCache.getUser(userName);
    	Vector groupNamesOfUser = baseUser.getGroupNames();

    	for (int i = 0; i < groupNamesOfUser.size(); i++) {
			String groupName = (String) groupNamesOfUser.elementAt(i);
			allGroupList.add(groupName);
			addParentGroups(scurityID, groupName,allGroupList);
		}
		return allGroupList;
	}
	
	/**
	 * Appends each parent group and then that group's own parents, the same way addParentRoles
	 * walks roles.
	 */
	private void addParentGroups(String scurityID, String groupName, Vector allGroupList){
		ExCachedSecurityDataImpl securityCache = UserDataToolkit.getSecurityCache(scurityID);
  		if(securityCache==null)
  		{
			return ;
		}
  		BaseGroup group = securityCache.getGroup(groupName);
  		Vector parentGroupNames = group.getParentGroupNames();
  		for (Enumeration e = parentGroupNames.elements(); e.hasMoreElements();) {
			String parentGroupName = (String) e.nextElement();
			allGroupList.add(parentGroupName);
			addParentGroups(scurityID,parentGroupName, allGroupList);
		}
	}
    /*
     * @see jet.server.api.custom.security.AuthenticationProvider#changePassword(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public String changePassword(String scurityID,String userName, String oldPassword, String newPassword, String confirmPassword) {
        // Always returns this error key and never changes an LDAP password.
        return "SECURITY_ERR_USER_PASSWORD_LDAP_CHANGE";
    }

    public Iterator getRealmNames() {
        // Realm names come from Realm rather than from the LDAP directory.
        return Realm.getRealmNames();
    }

    /*
     * @see jet.server.api.custom.security.AuthenticationProvider#addSecurityListener(jet.server.api.custom.security.SecurityListener)
     */
    public void addSecurityListener(SecurityListener securityListener) {
        
    }

    /*
     * @see jet.server.api.custom.security.SecurityConfigProvider#isEnableEdit()
     */
    public boolean isEnableEdit() {
        // Reports that users from this provider may not be edited.
        return false;
    }

}
