/*
 * Wraps one security realm's cached user data and its pluggable providers behind synchronized
 * methods that read, create, update and delete users and their role and group memberships. Reads
 * go to the cache in securityData, and missing users, roles or groups surface as checked
 * exceptions. Writes go to the user, role-user and group-user providers, and the security listener
 * is notified only after a provider call has succeeded. Rule failures come back as a message key
 * string rather than an exception, and null means success. Edit-right flags read from the web UI
 * controller can turn each kind of write into an immediate error return.
 */
package jet.server.jrc.security;

import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.server.ServerEnv;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.SecurityListener;
import jet.server.api.custom.security.relation.GroupUserRelationProvider;
import jet.server.api.custom.security.relation.RoleUserRelationProvider;
import jet.server.api.custom.security.role.RoleProvider;
import jet.server.api.custom.security.user.UserProvider;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;
import jet.server.intf.security.SecurityWebUIController;
import jet.server.intf.security.User;
import jet.server.jrc.security.cache.CachedSecurityDataImpl;
import jet.server.jrc.security.custom.SecurityListenerSynImpl;
import jet.server.log.ServiceLogger;
import jet.server.userman.JReportImplementation;

/**
 *<p>
 * Provide synchronize interface to access user data.
 *</p>
 */
public class UserDataManager {
	
	/**
	 * Provider that stores user records, fed with Properties maps keyed by the user_* names built
	 * below.
	 */
	private UserProvider userProvider;
	private RoleProvider roleProvider;
	private GroupUserRelationProvider groupUserRelationProvider;
	private RoleUserRelationProvider roleUserRelationProvider;
	/**
	 * Handles password changes, receiving the old password read from the cache together with the
	 * new one.
	 */
	private AuthenticationProvider authenticationProvider;
	/**
	 * Cache holding users, roles and groups, and the source of every provider above and of the
	 * realm name; it is also handed to the listener.
	 */
	private CachedSecurityDataImpl securityData;
	/**
	 * Notified after each successful provider write so the cache can follow the change; the second
	 * argument pairs role names with 2, group names with 3, and user names with 1.
	 */
	private SecurityListener securityListener;
	/**
	 * Realm every provider and listener call is scoped to, fixed at construction.
	 */
	private String realmName;
	//edit rights for server adminstration UI user security management
	boolean isEnableEditUser = true;
	boolean isEnableAddUser = true;
	boolean isEnableRemoveUser = true;
	boolean isEnableEditGroupUserRelation = true;
	boolean isEnableEditRoleUserRelation = true;
	boolean isEnableChangePassword = true;
	
	/**
	 * Builds a manager whose write rights come from the controller, each flag taken from isEditing
	 * with its own numeric code, then pulls all providers from the same cache so reads and writes
	 * address one realm.
	 */
	public UserDataManager(ExCachedSecurityDataImpl securityData, SecurityWebUIController controller)
	{
		this.securityData = securityData;
		this.realmName = securityData.getRealmName();
		//edit rights for server adminstration UI user security management
		isEnableEditUser = controller.isEditing(1);
		isEnableAddUser = controller.isEditing(4);
		isEnableRemoveUser = controller.isEditing(3);
		isEnableEditGroupUserRelation = controller.isEditing(19);
		isEnableEditRoleUserRelation = controller.isEditing(17);
		isEnableChangePassword = controller.isEditing(0);
		
		//the instance of the provider for nativation component
		this.userProvider = securityData.getUserProvider();
		this.roleProvider = securityData.getRoleProvider();
		this.groupUserRelationProvider = securityData.getGroupUserRelationProvider();
		this.roleUserRelationProvider = securityData.getRoleUserRelationProvider();
		this.authenticationProvider = securityData.getAuthenticationProvider();
		this.securityListener = new SecurityListenerSynImpl(securityData);
	}
	
	/**
	 * Same wiring as the other constructor but without a controller, so every edit-right flag
	 * keeps its default of true and all write operations are permitted.
	 */
	public UserDataManager(ExCachedSecurityDataImpl securityData)
	{
		this.securityData = securityData;
		this.realmName = securityData.getRealmName();
		//the instance of the provider for nativation component
		this.userProvider = securityData.getUserProvider();
		this.roleProvider = securityData.getRoleProvider();
		this.groupUserRelationProvider = securityData.getGroupUserRelationProvider();
		this.roleUserRelationProvider = securityData.getRoleUserRelationProvider();
		this.authenticationProvider = securityData.getAuthenticationProvider();
		this.securityListener = new SecurityListenerSynImpl(securityData);
	}
	
	/**
	 * Returns the full User view from the cache, turning a null lookup into NoSuchUserException so
	 * callers never receive null.
	 */
	public synchronized User getUser(String userName) throws NoSuchUserException
	{
		User user = securityData.getIntegrityUser(userName);
		if(user == null){
		    throw new NoSuchUserException(JSvrResource.getMessage("SVR_93", (Object) userName));
		}
		return user;
	}
	
	/**
	 * Returns the lighter BaseUser holding names of parent roles and groups; several methods here
	 * call it just for its exception, as an existence check.
	 */
	public synchronized BaseUser getBaseUser(String userName) throws NoSuchUserException
	{
	    BaseUser user = securityData.getUser(userName);
	    if(user == null){
	        throw new NoSuchUserException(JSvrResource.getMessage("SVR_93", (Object) userName));
	    }
	    return user;
	}
	
	/**
	 * Creates a user and, when possible, adds it to the domain's everyone role; returns null on
	 * success, a message key on refusal or provider failure, and throws UserExistsException if the
	 * name is taken.
	 */
	public synchronized String addNewUser(
		    String domain,
			String name,
			String fullName,
			String description,
			String email,
			Date createTime,
			String password,
			boolean enableNullPassword,
			int minPasswordLength,
			Date lastModifyTime,
			boolean neverExpire,
			int expireTime,
			boolean disabledAccount,
			boolean ldapUser) throws UserExistsException
	{
		// Edit rights
		if(false == isEnableAddUser){
			return "SECURITY_ERR_USER_PROVIDER_ADD";
		}
		
		//add domain name prefix if domain name is not null
		String fullUserName = (domain == null) ? name : domain + "\\" + name;
		// Existence check by exception: a found user drops to the throw, while NoSuchUserException
		// sends control into the catch block, where the user is actually created.
		try{
			getBaseUser(fullUserName);
			throw new UserExistsException(630083, new String[]{fullUserName}, null);
		} catch (NoSuchUserException ex) {
			// The ldapUser flag is stored as 1 or 0 rather than as a boolean string.
			int ldapType = 0;
			if (ldapUser) {
				ldapType = 1;
			}
			
			Properties userProperties = new Properties();
		
			userProperties.setProperty("user_name", fullUserName);
			userProperties.setProperty("user_password",password);
			userProperties.setProperty("user_db_ldapType","false");
			userProperties.setProperty("user_fullname", fullName);
			userProperties.setProperty("user_description",description);
			userProperties.setProperty("user_email", email);
			// Creation and modification times are both set to now when the record is built.
			userProperties.put("user_create_time", new Date(System.currentTimeMillis()));
			userProperties.setProperty("user_enable_null_pwd", String.valueOf(enableNullPassword));
			userProperties.setProperty("user_min_pwd_length", String.valueOf(minPasswordLength));
			userProperties.put("user_last_modify_time", new Date(System.currentTimeMillis()));
			userProperties.setProperty("user_never_expire", String.valueOf(neverExpire));
			userProperties.setProperty("user_expire_time", String.valueOf(expireTime));
			userProperties.setProperty("user_disabled_account", String.valueOf(disabledAccount));
			// Properties keeps one value per key, so this entry replaces the earlier
			// user_db_ldapType value and the provider sees the numeric type.
			userProperties.setProperty("user_db_ldapType", String.valueOf(ldapType));

			// The listener is notified only if addUser does not throw, so a failed insert leaves
			// no event behind.
			try {
			    //Added user to UserProvider        
                userProvider.addUser(realmName, userProperties);
                //Fired security evet
                securityListener.addPrincipal(realmName, fullUserName, 1);
            }  catch(JRCustomerException e1){
                ServiceLogger.logError(e1);
                return "SECURITY_M_00001";
            }
			//Add user to default role
			if(roleProvider instanceof JReportImplementation){
	            Properties roleProperties = null;
	            // The everyone role takes the same domain prefix as the user, for example
	            // sales\everyone.
	            String everyone = (domain == null ? "everyone" : domain + "\\" + "everyone");
	            // A missing everyone role is logged and leaves roleProperties null, which skips
	            // the membership step below without failing the add.
	            try {
	                roleProperties = roleProvider.getRoleProperties(realmName, everyone);
	            } catch (NoSuchRoleException e1) {
	                ServiceLogger.logError(e1, 3);
	            } catch (JRCustomerException e) {
	                ServiceLogger.logError(e, 3);
	            }
	            //If default role exists, add user to default role
	            if(roleProperties != null && roleProperties.size() != 0){
	              //Edit rights
	                if (isEnableEditRoleUserRelation) {
	                    // Membership failures are only logged: the user already exists at this
	                    // point, so the method still returns null.
	                    try {
	                        //Added user to default role to RoleUserRelationProvider
	                        roleUserRelationProvider.addUserToRole(realmName, everyone, fullUserName);
	                        //Fired security event
	                        securityListener.addRelation(realmName, everyone, 2, fullUserName, 1);
	                    } catch (NoSuchRoleException e) {
	                        ServiceLogger.logError(e);
	                    } catch (NoSuchUserException e) {
	                        ServiceLogger.logError(e);
	                    } catch (JRCustomerException e) {
	                        ServiceLogger.logError(e);
	                    }
	                }
	            }
			}
			return null;
		}
	}
	
	/**
	 * Deletes a user after confirming it exists, then removes the user's ad hoc uploads in the
	 * same realm; the listener fires only when both calls succeed.
	 */
	public synchronized String removeUser(String userName) throws NoSuchUserException
	{
	    if(false == isEnableRemoveUser){
            return "SECURITY_ERR_USER_PROVIDER_REMOVE";
        }
		// Called for its exception only, so an unknown name throws before any provider is touched.
		getBaseUser(userName);
		try {
            userProvider.removeUser(realmName, userName);
            UserDataToolkit.getAdhocResourceManager().removeUpload(realmName, userName);
        } catch (JRCustomerException e) {
            return "SECURITY_M_00002";
        }
        securityListener.removePrincipal(realmName, userName, 1);
		return null;
	}
	
	/**
	 * Gives the names of roles that list this user as a member, straight from the cached BaseUser.
	 */
	public synchronized Vector getParentRoleNames(String userName) throws NoSuchUserException
	{
	    return getBaseUser(userName).getParentRoleNames();
	}
	
	/**
	 * Replaces a user's descriptive and password-policy attributes while keeping its creation
	 * time, auth type and five audit-event flags from the cached record.
	 */
	public synchronized String updataAttributes(
		String userName,
		String fullName,
		String description,
		String email,
		boolean enableNullPassword,
		int minPasswordLength,
		Date lastModifyTime,
		boolean neverExpire,
		int expireTime,
		boolean disabledAccount) throws NoSuchUserException
	{
	    //Edit rights
	    if(false == isEnableEditUser){
            return "SECURITY_ERR_USER_PROPERTIES_PROVIDER_EDIT";
        }
		
	    // setUser takes a whole property set, so every value not being changed must be read from
	    // the current record first.
	    User curUser = getUser(userName);
		int authType = curUser.getAuthType();
		boolean accessEventSuc = curUser.isAccessEventSuc();
	    boolean accessEventFail = curUser.isAccessEventFail();
	    boolean managementEventSuc = curUser.isManagementEventSuc();
	    boolean managementEventFail = curUser.isManagementEventFail();
	    boolean noAudit = curUser.isNoAudit();
	    Properties userProperties = new Properties();
		userProperties.setProperty("user_name", userName);
		userProperties.setProperty("user_db_ldapType","false");
		userProperties.setProperty("user_fullname", fullName);
		userProperties.setProperty("user_description",description);
		userProperties.setProperty("user_email", email);
		userProperties.put("user_create_time", curUser.getCreateTime());
		userProperties.setProperty("user_enable_null_pwd", String.valueOf(enableNullPassword));
		userProperties.setProperty("user_min_pwd_length", String.valueOf(minPasswordLength));
		userProperties.put("user_last_modify_time", new Date(System.currentTimeMillis()));
		userProperties.setProperty("user_never_expire", String.valueOf(neverExpire));
		userProperties.setProperty("user_expire_time", String.valueOf(expireTime));
		userProperties.setProperty("user_disabled_account", String.valueOf(disabledAccount));
		// The later user_db_ldapType entry replaces the earlier one, so the stored value is the
		// cached auth type.
		userProperties.setProperty("user_db_ldapType", String.valueOf(authType));
		userProperties.setProperty("user_db_access_event_suc", String.valueOf(accessEventSuc));
		userProperties.setProperty("user_db_access_event_fail", String.valueOf(accessEventFail));
		userProperties.setProperty("user_db_management_event_suc", String.valueOf(managementEventSuc));
		userProperties.setProperty("user_db_management_event_fail", String.valueOf(managementEventFail));
		userProperties.setProperty("user_db_noAudit", String.valueOf(noAudit));
		try {
            userProvider.setUser(realmName, userProperties);
        } catch (JRCustomerException e) {
            ServiceLogger.logError(e);
            return "SECURITY_M_00003";
        }
		return null;
	}
	
	/**
	 * Counterpart of updataAttributes: copies all descriptive and policy values from the cached
	 * user and replaces only the audit-event flags.
	 */
	public synchronized String updataEvent(
    String userName,
    boolean accessEventSuc,
    boolean accessEventFail,
    boolean managementEventSuc,
    boolean managementEventFail,
    boolean noAudit) throws NoSuchUserException
    {
        //Edit rights
        if(false == isEnableEditUser){
            return "SECURITY_ERR_USER_PROPERTIES_PROVIDER_EDIT";
        }
        
        User curUser = getUser(userName);
        Properties userProperties = new Properties();
        userProperties.setProperty("user_name", userName);
        userProperties.setProperty("user_db_ldapType","false");
        userProperties.setProperty("user_fullname", curUser.getFullName());
        userProperties.setProperty("user_description",curUser.getDescription());
        userProperties.setProperty("user_email", curUser.getEmail());
        userProperties.put("user_create_time", curUser.getCreateTime());
        userProperties.setProperty("user_enable_null_pwd", String.valueOf(curUser.isEnableNullPS()));
        userProperties.setProperty("user_min_pwd_length", String.valueOf(curUser.getMinPSLength()));
        userProperties.put("user_last_modify_time", new Date(System.currentTimeMillis()));
        userProperties.setProperty("user_never_expire", String.valueOf(curUser.isNeverExpire()));
        userProperties.setProperty("user_expire_time", String.valueOf(curUser.getExpireTime()));
        userProperties.setProperty("user_disabled_account", String.valueOf(curUser.isAccountDisable()));
        userProperties.setProperty("user_db_ldapType", String.valueOf(curUser.getAuthType()));
        userProperties.setProperty("user_db_access_event_suc", String.valueOf(accessEventSuc));
        userProperties.setProperty("user_db_access_event_fail", String.valueOf(accessEventFail));
        userProperties.setProperty("user_db_management_event_suc", String.valueOf(managementEventSuc));
        userProperties.setProperty("user_db_management_event_fail", String.valueOf(managementEventFail));
        userProperties.setProperty("user_db_noAudit", String.valueOf(noAudit));
        try {
            userProvider.setUser(realmName, userProperties);
        } catch (JRCustomerException e) {
            ServiceLogger.logError(e);
            return "SECURITY_M_00004";
        }
        return null;
    }
	
	/**
	 * Refuses when password edits are disabled; otherwise passes the cached old password with the
	 * new one to the authentication provider and returns whatever string it returns.
	 */
	public synchronized String changePassword(String operatorName, String userName, String newPassword)throws NoSuchUserException
	{
		if(false == isEnableChangePassword){
			return "Can not edit the user's password when the AuthenticationProvider isEnableEdit() method return false";
		}
		String oldPassword = getUser(userName).getPassword();
		String errMsg = null;
		return this.authenticationProvider.changePassword(
		    realmName,
			operatorName,
			userName,
			oldPassword,
			newPassword);
	}
	
	/**
	 * Returns the password held in the cached User; an unknown name throws NoSuchUserException.
	 */
	public synchronized String getPassword(String userName) throws NoSuchUserException
	{
	    return getUser(userName).getPassword();
	}
	
	/**
	 * Adds a user to a role once both sides of the cached relation agree the link is absent and
	 * any organization rule is met; returns null on success or a message key.
	 */
	public synchronized String addUserToParentRole(String userName, String roleName)
		throws NoSuchUserException, NoSuchRoleException
	{
	    //Edit rights
	    if(false == isEnableEditRoleUserRelation){
	        return "SECURITY_ERR_USER_ROLE_PROVIDER_EDIT";
	    }
	    // The user's parent-role list and the role's sub-user list are checked separately, and
	    // either one already holding the link refuses the call.
	    Vector<String> parentRoleNames = getBaseUser(userName).getParentRoleNames();
	    if(parentRoleNames.contains(roleName)){
			return "SECURITY_ERR_43_USER_EXIST_PARENT_ROLE";
		} else if(getRole(roleName).getSubUserNames().contains(userName)){
			return "SECURITY_ERR_44_ROLE_EXIST_SUB_USER";
		}
	    //Check cross organization permission management
        if(ServerEnv.isEnableMultipleOrganization()){
            String[] userOrg = CSUtil.parsePrincipalDisplayName(userName);
            String[] roleOrg = CSUtil.parsePrincipalDisplayName(roleName);            
            if(roleOrg[0] != null){
                //The role can not be added to a principal that does not belong to any organization
                if(userOrg[0] == null) return "SECURITY_ERR_106_NOT_BELONG_ORG_ROLE";
                //User who belongs to different organization can not be added to the same role
                if(!roleOrg[0].equals(userOrg[0])) return "SECURITY_ERR_107_CROSS_ORG";
            }
        }
		try {
            roleUserRelationProvider.addUserToRole(realmName, roleName, userName);
        } catch (JRCustomerException e) {
            ServiceLogger.logError(e);
            return "SECURITY_M_04001";
        } catch (UserExistsException e) {
        	ServiceLogger.logError(e);
        	return "SECURITY_M_04020";
		}
	    //Fired security event
	    securityListener.addRelation(realmName, roleName, 2, userName, 1);
		return null;
	}
	
	/**
	 * Removes a user from a role after checking that both the user's role list and the role's
	 * member list contain the link.
	 */
	public synchronized String removeUserFromParentRole(
			String userName,
			String roleName) throws NoSuchUserException, NoSuchRoleException
	{
	    //Edit rights
	    if(false == isEnableEditRoleUserRelation){
            return "SECURITY_ERR_USER_ROLE_PROVIDER_EDIT";
        }
		// The case-sensitive pair admin and administrators is always refused, so that membership
		// cannot be removed here.
		if(userName.equals("admin") && roleName.equals("administrators")){
			return "SECURITY_ERR_49_REMOVE_ADMIN_FROM_ADMINROLE";
		}
		Vector<String> parentRoleNames = getBaseUser(userName).getParentRoleNames();
		if(!parentRoleNames.contains(roleName)){
			return "SECURITY_ERR_46_USER_HAVE_NOT_PARENT_ROLE";
		} else if(!getRole(roleName).getSubUserNames().contains(userName)){
			return "SECURITY_ERR_47_ROLE_NOT_EXIST_SUB_USER";
		}
		try {
            roleUserRelationProvider.removeUserFromRole(realmName, roleName, userName);
        } catch (JRCustomerException e) {
            ServiceLogger.logError(e);
            return "SECURITY_M_04002";
        }
		//Fired security event
		securityListener.removeRelation(realmName, roleName, 2, userName, 1);
		return null;
	}
	
	/**
	 * Adds a user to a group with the same two-sided duplicate check and organization rule as role
	 * membership, using the group error keys.
	 */
	public synchronized String addUserToGroup(String userName, String groupName) throws NoSuchUserException, NoSuchGroupException
	{
	    //Edit rights
	    if(false == isEnableEditGroupUserRelation){
	        return "SECURITY_ERR_USER_GROUP_PROVIDER_EDIT";
	    }
	    if(getBaseUser(userName).getGroupNames().contains(groupName)){
			return "SECURITY_ERR_80_USER_EXIST_PARENT_GROUP";
		} else if(getGroup(groupName).getUserNames().contains(userName)){
			return "SECURITY_ERR_81_GROUP_EXIST_SUB_USER";
		}
	  //Check cross organization permission management
        if(ServerEnv.isEnableMultipleOrganization()){
            String[] userOrg = CSUtil.parsePrincipalDisplayName(userName);
            String[] groupOrg = CSUtil.parsePrincipalDisplayName(groupName);            
            // A group without an organization part takes users from anywhere; one with an
            // organization part needs a user from the same organization.
            if(groupOrg[0] != null){
                //The group can not be added to a principal that does not belong to any organization
                if(userOrg[0] == null) return "SECURITY_ERR_108_NOT_BELONG_ORG_GROUP";
                //User who belongs to different organization can not be added to the same group
                if(!groupOrg[0].equals(userOrg[0])) return "SECURITY_ERR_109_CROSS_ORG";
            }
        }
		try {
            groupUserRelationProvider.addUserToGroup(realmName, groupName, userName);
        } catch (JRCustomerException e) {
            ServiceLogger.logError(e);
            return "SECURITY_M_04003";
        } catch (UserExistsException e) {
        	ServiceLogger.logError(e);
        	return "SECURITY_M_04022";
		} 
	    // Group relations are reported with code 3, where role relations use 2.
	    securityListener.addRelation(realmName, groupName, 3, userName, 1);
		return null;
	}
	
	/**
	 * Removes a user from a group only when the cached user and the cached group both record the
	 * membership.
	 */
	public synchronized String removeUserFromGroup(String userName, String groupName)
			throws NoSuchUserException, NoSuchGroupException
	{
	    //Edit rights
	    if(false == isEnableEditGroupUserRelation){
            return "SECURITY_ERR_USER_GROUP_PROVIDER_EDIT";
        }
		if(!getBaseUser(userName).getGroupNames().contains(groupName)){
			return "SECURITY_ERR_83_USER_HAVE_NOT_PARENT_GROUP";
		} else if(!getGroup(groupName).getUserNames().contains(userName)){
			return "SECURITY_ERR_84_GROUP_NOT_EXIST_SUB_USER";
		}
		try {
            groupUserRelationProvider.removeUserFromGroup(realmName, groupName, userName);
        } catch (JRCustomerException e) {
            ServiceLogger.logError(e);
            return "SECURITY_M_04004";
        }
		securityListener.removeRelation(realmName, groupName, 3, userName, 1);
		return null;
	}
	
	/**
	 * Copies the cache's user array into a Vector so callers get an Enumeration; an empty array
	 * gives an empty enumeration.
	 */
	public Enumeration getAllUsers(){
	    User[] users = securityData.getAllUsers();
	    Vector<User> userList = new Vector<User>();
	    for(int i= 0; i<users.length; i++){
	        userList.add(users[i]);
	    }
	    return userList.elements();
	}
	
	/**
	 * Same walk as getAllUsers but collects only each user's name, in array order.
	 */
	public Enumeration getAllUserNames(){
	    User[] users = securityData.getAllUsers();
        Vector<String> userNames = new Vector<String>();
        for(int i= 0; i<users.length; i++){
            userNames.add(users[i].getName());
        }
        return userNames.elements();
	}
	
	/**
	 * Counts the user's parent roles; an unknown user throws rather than returning 0.
	 */
	public int getParentRolesCount(String userName) throws NoSuchUserException{
	    return this.getBaseUser(userName).getParentRoleNames().size();
	}
	
	/**
	 * Turns a null cache lookup into NoSuchRoleException, which lets the membership checks above
	 * call getSubUserNames without a null test.
	 */
	private BaseRole getRole(String roleName) throws NoSuchRoleException
    {
        BaseRole role = securityData.getRole(roleName);
        if(role == null){
            throw new NoSuchRoleException(630005, new String[] {roleName}, null);
        }
        return role;
    }  
	
	/**
	 * Group counterpart of getRole: null from the cache becomes NoSuchGroupException, so callers
	 * can use getUserNames directly.
	 */
	private BaseGroup getGroup(String groupName) throws NoSuchGroupException
    {
        BaseGroup group = securityData.getGroup(groupName);
        if(group == null){
            throw new NoSuchGroupException(630001, new String[] {groupName}, null);
        }
        return group;
    }
}
