/*
 * Applies group changes for one realm. Each mutating method checks its enable flag and the cached
 * group data, calls the group provider, and only then notifies a listener built on the same cache.
 * Lookups and listings read the cache alone. Mutators are synchronized on the instance and report
 * refusal or provider failure by returning a message key string, returning null on success. A
 * group missing from the cache surfaces as NoSuchGroupException instead.
 */
package jet.server.jrc.security;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.jacl.BaseGroup;
import jet.server.ServerEnv;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.SecurityListener;
import jet.server.api.custom.security.group.GroupProvider;
import jet.server.api.custom.security.relation.RoleGroupRelationProvider;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.intf.security.Group;
import jet.server.intf.security.SecurityWebUIController;
import jet.server.jrc.security.cache.CachedSecurityDataImpl;
import jet.server.jrc.security.custom.SecurityListenerSynImpl;
import jet.server.jrc.security.custom.db.group.GroupProviderDBImpl;
import jet.server.log.ServiceLogger;

public class GroupDataManager
{
	private String realmName;

	private CachedSecurityDataImpl cachedSecurityData;
				
	private GroupProvider groupProvider;

	protected RoleGroupRelationProvider roleGroupRelationProvider;

	private SecurityListener securityListener;

	/**
	 * All enable flags default to true. Only the controller-taking constructor overwrites them, so
	 * a manager built from the cache alone permits every guarded operation.
	 */
	boolean isEnableEditGroup = true;
	
	boolean isEnableAddGroup = true;

	boolean isEnableRemoveGroup = true;

	boolean isEnableEditGroupSubGroupRelation = true;

	/**
	 * Each flag comes from the controller's isEditing answer for a fixed code. The realm name and
	 * both providers are read from the same cache, so every later call targets one realm.
	 */
	public GroupDataManager(ExCachedSecurityDataImpl cachedSecurityData, SecurityWebUIController uiC){
		this.cachedSecurityData = cachedSecurityData;

		this.realmName = cachedSecurityData.getRealmName();
	

		isEnableEditGroup = uiC.isEditing(8);
		
		isEnableAddGroup = uiC.isEditing(10);
	
		isEnableRemoveGroup = uiC.isEditing(9);

		isEnableEditGroupSubGroupRelation = uiC.isEditing(20);
	
		this.groupProvider = cachedSecurityData.getGroupProvider();

		this.roleGroupRelationProvider = cachedSecurityData.getRoleGroupRelationProvider();
		
		this.securityListener = new SecurityListenerSynImpl(cachedSecurityData);
	}
	    
	public GroupDataManager(ExCachedSecurityDataImpl cachedSecurityData){
		this.cachedSecurityData = cachedSecurityData;
		
		this.realmName = cachedSecurityData.getRealmName();
	
		this.groupProvider = cachedSecurityData.getGroupProvider();

		this.roleGroupRelationProvider = cachedSecurityData.getRoleGroupRelationProvider();
		
		this.securityListener = new SecurityListenerSynImpl(cachedSecurityData);
	}
	
	public synchronized String addNewGroup(String groupName, String groupDesc,int typeProp)
	throws GroupExistsException {
		if(!isEnableAddGroup){
			return "SECURITY_ERR_GROUP_PROVIDER_ADD";
		}
		// getBaseGroup throwing NoSuchGroupException is the path that continues. A found group
		// leads to GroupExistsException, which leaves the method because only NoSuchGroupException
		// is caught here.
		try {
			getBaseGroup(groupName);
			throw new GroupExistsException(630042, new String[] { groupName }, null);
		} catch (NoSuchGroupException ne) {//若无此组名，则可以添加新组
			ServiceLogger.logError(ne, 3);
		}			
		// Provider input uses fixed property keys, and typeProp is stored as its decimal string,
		// e.g. 2 becomes "2".
		Properties properties = new Properties();
		properties.setProperty("group_name", groupName);
		properties.setProperty("group_description", groupDesc);
		properties.setProperty(GroupProviderDBImpl.TAG_GROUP_DB_TYPE, String.valueOf(typeProp));
		try {
			groupProvider.addGroup(realmName, properties);
		}catch (JRCustomerException jce){
			ServiceLogger.logError(jce);
			return "SECURITY_M_02001";
		}
		// The listener is told only after the provider call succeeds. A provider failure returns
		// the key above with no notification.
		securityListener.addPrincipal(realmName,groupName,3);
		return null;
	}	

	public synchronized String removeGroup(String groupName) throws NoSuchGroupException 
	{
		if(!isEnableRemoveGroup){
			return "SECURITY_ERR_GROUP_PROVIDER_REMOVE";
		}		
		
		// This lookup throws before the provider is touched when the cache does not know the
		// group.
		getBaseGroup(groupName);
		try {
			groupProvider.removeGroup(realmName,groupName);
		}catch (JRCustomerException jce){
			ServiceLogger.logError(jce);
			return "SECURITY_M_02002";
		}

		securityListener.removePrincipal(realmName,groupName,3);
		return null;
		
	}
	
	public Group getGroup(String groupName) throws NoSuchGroupException 
	{
		Group group = cachedSecurityData.getIntegrityGroup(groupName);
		if (group == null) {
			throw new NoSuchGroupException(630001,new String[] { groupName }, null);
		}
		return group;
	}

	public BaseGroup getBaseGroup(String groupName) throws NoSuchGroupException 
	{
		BaseGroup group = cachedSecurityData.getGroup(groupName);
		if (group == null) {
			throw new NoSuchGroupException(630001,new String[] { groupName }, null);
		}
		return group;
		
	}

	public synchronized String removeGroupFromParentGroup(String sonName,String parentName)
	throws NoSuchGroupException 
	{
		if(!isEnableEditGroupSubGroupRelation){
			return "SECURITY_ERR_GROUP_SUBGROUP_SUBROLE_PROVIDER_EDIT";
		}
		// Both lookups run before the relation checks, so a missing son or parent throws rather
		// than returning a key.
		BaseGroup son = getBaseGroup(sonName);
		BaseGroup parent = getBaseGroup(parentName);
	
		// The link must exist on both sides in the cache. The son's side is tested first, so when
		// both sides lack it the missing-parent key wins.
		if(son.getParentGroupNames().contains(parentName) == false)
			return "SECURITY_ERR_67_HAVE_NOT_PARENTGROUP";
	
		if(parent.getSubGroupNames().contains(sonName) == false)
			return "SECURITY_ERR_68_HAVE_NOT_SUBGROUP";
	
		try {
			groupProvider.removeSubGroup(realmName,parentName,sonName);
		} catch (JRCustomerException e){
			ServiceLogger.logError(e);
			return "SECURITY_M_04015";
		}
		
		securityListener.removeRelation(realmName,parentName,3,sonName,3);
		
		return null;		
	}	
	
	public synchronized String addGroupIntoParentGroup(String sonName,String parentName) 
	throws NoSuchGroupException 
	{
		if(!isEnableEditGroupSubGroupRelation){
			return "SECURITY_ERR_GROUP_SUBGROUP_SUBROLE_PROVIDER_EDIT";
		}
		BaseGroup son = getBaseGroup(sonName);
		BaseGroup parent = getBaseGroup(parentName);
	
		if(son.getParentGroupNames().contains(parentName)){
			String[] params = new String[] {sonName,parentName};
			return "SECURITY_ERR_70_HAVE_PARENTGROUP";			
		}
	
		if(parent.getSubGroupNames().contains(sonName)){
			return "SECURITY_ERR_71_HAVE_SUBGROUP";	
		}
		
		// In multi-organization mode the first element of each parsed name is compared
		// case-sensitively. A parent with null there accepts any son. Example: a parent with "a"
		// and a son with null returns the not-belong key, and "a" against "b" returns the cross
		// key.
		if(ServerEnv.isEnableMultipleOrganization()){
			String[] s1 = CSUtil.parsePrincipalDisplayName(sonName);
			String[] s2 = CSUtil.parsePrincipalDisplayName(parentName);
			if(s2[0] != null){
				if(s1[0] == null){
					return "SECURITY_ERR_110_NOT_BELONG_ORG_GROUP";
				}
				if(s2[0].equals(s1[0]) == false){
					return "SECURITY_ERR_111_CROSS_ORG";
				}
			}
		}
		
		// A GroupExistsException from the provider is mapped to its own key rather than thrown,
		// and the listener is skipped.
		try {
			groupProvider.addSubGroup(realmName,parentName,sonName);
		} catch (JRCustomerException e){
			ServiceLogger.logError(e);
			return "SECURITY_M_04016";
		}catch(GroupExistsException ge){
			ServiceLogger.logError(ge);
			return "SECURITY_M_04028";
		}
	
		securityListener.addRelation(realmName,parentName,3,sonName,3);

		return null;
	}
	
	/**
	 * Copies the cached array into a Vector in array order. An empty cache gives an empty
	 * Enumeration.
	 */
	public Enumeration getAllGroups() 
	{
		Group[] allgroups = cachedSecurityData.getAllGroups();
		Vector vGroups = new Vector();
		for(int i=0;i<allgroups.length;i++)
			vGroups.add(allgroups[i]);
		return vGroups.elements();
	}

	/**
	 * Same walk as getAllGroups, but only each group's name is kept.
	 */
	public Enumeration getAllGroupNames() 
	{
		Group[] allgroups = cachedSecurityData.getAllGroups();
		Vector vNames = new Vector();
		for(int i=0;i<allgroups.length;i++)
			vNames.add(allgroups[i].getName());
		return vNames.elements();
	}
	


}
