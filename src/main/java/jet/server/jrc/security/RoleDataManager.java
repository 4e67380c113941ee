/*
 * Manages the roles of one security realm: it adds and removes roles, links roles to parent roles
 * and to groups, and looks roles and groups up. Lookups and pre-checks read the cached security
 * data, while changes go to the role provider or the role-group relation provider taken from that
 * cache. After a provider change succeeds, the same change is reported to a
 * SecurityListenerSynImpl built over the cache. Each mutator is synchronized, first checks its
 * enable flag, and returns null on success or a message key naming the refusal or failure.
 */
package jet.server.jrc.security;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.server.ServerEnv;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.SecurityListener;
import jet.server.api.custom.security.relation.RoleGroupRelationProvider;
import jet.server.api.custom.security.relation.RoleUserRelationProvider;
import jet.server.api.custom.security.role.RoleProvider;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.RoleExistsException;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.SecurityWebUIController;
import jet.server.jrc.security.cache.CachedSecurityDataImpl;
import jet.server.jrc.security.custom.SecurityListenerSynImpl;
import jet.server.jrc.security.custom.db.role.RoleProviderDBImpl;
import jet.server.log.ServiceLogger;

public class RoleDataManager {

    /**
     * Copied from the cache at construction and passed to every provider and listener call, so all
     * changes target the cache's realm.
     */
    private String realmName;

    /**
     * Told about each change only after the provider has accepted it; failed provider calls return
     * before reaching the listener.
     */
    private SecurityListener securityListener;

    private CachedSecurityDataImpl cachedSecurityData;

    /**
     * These three providers are taken from the cache in both constructors; only roleProvider and
     * roleGroupRelationProvider are used by the methods here.
     */
    protected RoleProvider roleProvider;
    
    protected RoleGroupRelationProvider roleGroupRelationProvider;
    
    protected RoleUserRelationProvider roleUserRelationProvider;

    

    // to view or edit
     boolean isEnableEditRole = true;
     /**
      * All flags default to true and only the controller constructor overwrites them, so a manager
      * built from the cache alone allows every edit.
      */
     boolean isEnableAddRole = true;
     boolean isEnableRemoveRole = true;
     boolean isEnableEditRoleSubRoleRelation = true;
     boolean isEnableEditRoleGroupRelation = true;

    public RoleDataManager(ExCachedSecurityDataImpl cachedSecurityData,SecurityWebUIController webUIEto) {
        this.cachedSecurityData = cachedSecurityData;
        this.realmName = cachedSecurityData.getRealmName();

        // Each flag is read from the controller with its own editing code; a false flag makes the
        // matching methods return their ERR key before any lookup or provider call.
        this.isEnableEditRole = webUIEto.isEditing(5);
        this.isEnableAddRole = webUIEto.isEditing(7);
        this.isEnableRemoveRole= webUIEto.isEditing(6);
        this.isEnableEditRoleSubRoleRelation = webUIEto.isEditing(21);
        this.isEnableEditRoleGroupRelation = webUIEto.isEditing(18);
        
        this.roleProvider = cachedSecurityData.getRoleProvider();
		this.roleGroupRelationProvider = cachedSecurityData.getRoleGroupRelationProvider();
		this.roleUserRelationProvider = cachedSecurityData.getRoleUserRelationProvider();
        
        this.securityListener = new SecurityListenerSynImpl(cachedSecurityData);
    }
	/**
	 * Same wiring as the controller constructor but leaves every enable flag at its default of
	 * true.
	 */
	public RoleDataManager(ExCachedSecurityDataImpl cachedSecurityData) {
		this.cachedSecurityData = cachedSecurityData;
		this.realmName = cachedSecurityData.getRealmName();
        
		this.roleProvider = cachedSecurityData.getRoleProvider();
		this.roleGroupRelationProvider = cachedSecurityData.getRoleGroupRelationProvider();
		this.roleUserRelationProvider = cachedSecurityData.getRoleUserRelationProvider();
        
        this.securityListener = new SecurityListenerSynImpl(cachedSecurityData);
	}

    public synchronized String addNewRole(String roleName, String description, int roleType)
            throws RoleExistsException{
        if (!isEnableAddRole) {
            return "SECURITY_ERR_ROLE_PROVIDER_ADD";
        }
        // getBaseRole succeeding means the name is taken, so RoleExistsException escapes to the
        // caller; a NoSuchRoleException is the expected path and is only logged before the add
        // goes ahead.
        try{
            this.getBaseRole(roleName);
            throw new RoleExistsException(630082, new String[] { roleName}, null);
        }
        catch(NoSuchRoleException e){
            ServiceLogger.logError(e, 3);
        }

        // New roles are always stored with the built-in marker set to "false"; roleType is stored
        // as its decimal string, so 3 becomes "3".
        Properties props = new Properties();
        props.setProperty("role_name", roleName);
        props.setProperty("role_description", description);
        props.setProperty(RoleProviderDBImpl.TAG_ROLE_DB_TYPE, String.valueOf(roleType));
        props.setProperty(RoleProviderDBImpl.TAG_ROLE_DB_BUILDIN, "false");

        try {
            roleProvider.addRole(realmName, props);
        } catch (JRCustomerException e) {
            ServiceLogger.logError(e);
            return "SECURITY_M_01001";
        }
        // In the listener calls here, role names are passed with 2 and group names with 3.
        this.securityListener.addPrincipal(realmName, roleName, 2);
        return null;
    }

    public synchronized String removeRole(String roleName) throws NoSuchRoleException {
        if(! isEnableRemoveRole){
            return "SECURITY_ERR_ROLE_PROVIDER_REMOVE";
        }
        // Called for its exception: a missing role throws NoSuchRoleException to the caller before
        // the provider is asked to remove anything.
        this.getBaseRole(roleName);
        try {
            roleProvider.removeRole(realmName, roleName);
        } catch (JRCustomerException e) {
            ServiceLogger.logError(e);
            return "SECURITY_M_01002";
        }
        this.securityListener.removePrincipal(realmName, roleName, 2);
        return null;
    }

    /**
     * Unlike getBaseRole, this reads the cache through getIntegrityRole; both throw the same
     * NoSuchRoleException when the cache returns null.
     */
    public synchronized Role getRole(String roleName) throws NoSuchRoleException{
        Role role = this.cachedSecurityData.getIntegrityRole(roleName);
        if (role == null) {
            throw new NoSuchRoleException(630002, new String[]{roleName}, null);
        } 
        return role;
    }
    public synchronized BaseRole getBaseRole(String roleName) throws NoSuchRoleException{
        BaseRole role = this.cachedSecurityData.getRole(roleName);
        if(role == null){
            throw new NoSuchRoleException(630002, new String[] { roleName }, null);
        }
        return role;
    }
    /**
     * remove the roleName from the parentRole's subrole list.
     * @param roleName       child role's name
     * @param parentRoleName parent role's name
     * @return null on success, otherwise the key of an error message
     */
    public synchronized String removeRoleFromParentRole(String roleName, String parentRoleName) throws NoSuchRoleException{
        if(!isEnableEditRoleSubRoleRelation){
            return "SECURITY_ERR_ROLE_SUBROLE_PROVIDER_EDIT";
        }
        // Both lookups throw NoSuchRoleException if either name is unknown, before the relation is
        // inspected.
        BaseRole sr = this.getBaseRole(roleName);
        
        BaseRole pr = this.getBaseRole(parentRoleName);
        
        // The link is recorded on both roles; each side is checked separately so a one-sided
        // record yields its own key instead of reaching the provider.
        if(!sr.getParentRoleNames().contains(parentRoleName)){
            return "SECURITY_ERR_14_HAVE_NOT_PARENT";
        }
        if(!pr.getSubRoleNames().contains(roleName)){
            return "SECURITY_ERR_15_HAVE_NOT_SUBROLE";
        }
        
        try{
            roleProvider.removeSubRole(realmName,parentRoleName,roleName);
        }catch(JRCustomerException e){
            ServiceLogger.logError(e);
            return "SECURITY_M_04005";
        }
        
        this.securityListener.removeRelation(realmName, parentRoleName, 2, roleName,
                2);
        return null;
        
    }
    /**
     * add the roleName into the parentRole's subrole list.
     * @param roleName       child role's name
     * @param parentRoleName parent role's name
     * @return null on success, otherwise the key of an error message
     */
    public synchronized String addRoleToParentRole(String roleName,String parentRoleName) throws NoSuchRoleException{
        // Duplicate links are refused from either side: an existing parent entry on the child or
        // sub-role entry on the parent returns its key without calling the provider.
        if(!isEnableEditRoleSubRoleRelation)
            return "SECURITY_ERR_ROLE_SUBROLE_PROVIDER_EDIT";
        BaseRole sr = this.getBaseRole(roleName);
        BaseRole pr = this.getBaseRole(parentRoleName);

        if(sr.getParentRoleNames().contains(parentRoleName)){
            String[] messageArgs = { roleName, parentRoleName};
            return "SECURITY_ERR_17_HAVE_PARENT";
        }
        if(pr.getSubRoleNames().contains(roleName)){
            return "SECURITY_ERR_18_HAVE_SUBROLE";
        }
		// With multiple organizations on, only the first element of each parsed name matters. If
		// the parent's is null, any child is allowed; if the parent's is "A", a child with null
		// gets the 112 key and one with "B" gets the 113 key.
		if(ServerEnv.isEnableMultipleOrganization()){
			//will check organization here
			String[] subRoleOrgInfo = CSUtil.parsePrincipalDisplayName(roleName);
			String[] parentRoleOrgInfo = CSUtil.parsePrincipalDisplayName(parentRoleName);
			if(parentRoleOrgInfo[0] != null){
				if(subRoleOrgInfo[0] == null ){
					return "SECURITY_ERR_112_NOT_BELONG_ORG_ROLE";
				}
				else {
					if(!parentRoleOrgInfo[0].equals(subRoleOrgInfo[0])){
						return "SECURITY_ERR_113_CROSS_ORG";
					}
				}
			}
            
		}
		try{
			// The provider takes the parent first, then the child; a RoleExistsException it throws
			// is turned into its own message key rather than passed on.
			roleProvider.addSubRole(realmName,parentRoleName,roleName);
		} catch(JRCustomerException e){
			ServiceLogger.logError(e);
			return "SECURITY_M_04006";
		}
		catch(RoleExistsException e){
			ServiceLogger.logError(e);
			return "SECURITY_M_04023";
		}
        this.securityListener.addRelation(realmName, parentRoleName, 2, roleName,
                2);
        return null;
    }
    

    /**
     * add the group to the role
     * @param groupName group name
     * @param roleName  role name
     * @return null on success, otherwise the key of an error message
     */
    public synchronized String addGroupIntoRole(String groupName, String roleName) 
        throws NoSuchGroupException,
            NoSuchRoleException
    {
        if( !isEnableEditRoleGroupRelation)
            return "SECURITY_ERR_ROLE_GROUP_PROVIDER_EDIT";
        
        // The group is looked up before the role, so an unknown group throws NoSuchGroupException
        // even when the role is also unknown.
        BaseGroup group = this.getBaseGroup(groupName);
        if(group.getRoleNames().contains(roleName)==true){
            return "SECURITY_ERR_86_GROUP_EXIST_ROLE";
        }
        BaseRole role = this.getBaseRole(roleName);
        if(role.getGroupNames().contains(groupName)==true){
            return "SECURITY_ERR_87_ROLE_EXIST_SUB_GROUP";
        }
		// Same organization rule as addRoleToParentRole, with the role in the parent's place: a
		// role with an organization only accepts groups of that same organization.
		if(ServerEnv.isEnableMultipleOrganization()){
			String[] groupOrgInfo = CSUtil.parsePrincipalDisplayName(groupName);
			String[] roleOrgInfo = CSUtil.parsePrincipalDisplayName(roleName);
			if(roleOrgInfo[0] != null){
				if(groupOrgInfo[0] == null ){
					return "SECURITY_ERR_114_NOT_BELONG_ORG_ROLE";
				}
				else {
					if(!roleOrgInfo[0].equals(groupOrgInfo[0])){
						return "SECURITY_ERR_115_CROSS_ORG";
					}
				}
			}
		}
        try{
            // Note the argument order: realm, role, then group, the reverse of this method's
            // parameters.
            this.roleGroupRelationProvider.addGroupToRole(realmName,roleName,groupName);
        }
        catch(JRCustomerException e){
            ServiceLogger.logError(e);
            return "SECURITY_M_04007";
        }
        catch(GroupExistsException e){
            ServiceLogger.logError(e);
            return "SECURITY_M_04025";
        }
        securityListener.addRelation(realmName, roleName, 2, groupName,
                3);
        return null;
    }

    /**
     * remove the group from the role 
     * @param groupName group name
     * @param roleName  role name
     * @return null on success, otherwise the key of an error message
     */
    public synchronized String removeGroupFromRole(String groupName, String roleName)
        throws NoSuchGroupException,
            NoSuchRoleException
    {
        if(!isEnableEditRoleGroupRelation)
            return "SECURITY_ERR_ROLE_GROUP_PROVIDER_EDIT";
        // The relation must be present on both the group and the role; either side missing returns
        // its own key and leaves the provider untouched.
        BaseGroup group = this.getBaseGroup(groupName);
        
        if(!group.getRoleNames().contains(roleName)){
            return "SECURITY_ERR_89_GROUP_HAVE_NOT_ROLE";
        }
        BaseRole role = this.getBaseRole(roleName);
        if(!role.getGroupNames().contains(groupName)){
            return "SECURITY_ERR_90_ROLE_NOT_EXIST_SUB_GROUP";
        }
        try{
            this.roleGroupRelationProvider.removeGroupFromRole(realmName,roleName,groupName);
        }
        catch(JRCustomerException e){
            ServiceLogger.logError(e);
            return "SECURITY_M_04008";
        }
        securityListener.removeRelation(realmName, roleName, 2, groupName,
                3);
        return null;
    }
    /**
     * Fetches from the cache and casts to Group; a null result becomes NoSuchGroupException with
     * code 630001.
     */
    public BaseGroup getBaseGroup(String name )
        throws NoSuchGroupException{
        
        Group group = (Group) this.cachedSecurityData.getGroup(name);
        if (group == null) {
            throw new NoSuchGroupException(630001, new String[]{name}, null);
        }
        return group;
    }

    /**
     * Copies the cache's role array into a new Vector, so the enumeration walks that copy; an
     * empty array yields an empty enumeration.
     */
    public Enumeration getAllRoles(){
        Role[] roles =  this.cachedSecurityData.getAllRoles();
        Vector vec = new Vector();
        for(int i =0;i<roles.length;i++){
            vec.add(roles[i]);
        }
        return vec.elements();
    }
    /**
     * Same copy as getAllRoles but stores each role's getName() value, in the order the cache's
     * array gives.
     */
    public Enumeration getAllRoleNames(){
        Role[] roles =  this.cachedSecurityData.getAllRoles();
        Vector vec = new Vector();
        for(int i =0;i<roles.length;i++){
            vec.add(roles[i].getName());
        }
        return vec.elements();
    }
}
