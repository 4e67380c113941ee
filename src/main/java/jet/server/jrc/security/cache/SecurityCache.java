/*
 * Keeps security principals and ACLs in memory. Users, roles, groups and ACLs each live in their
 * own Cache created through a CacheManagement and keyed by name, while organizations sit in a
 * plain HashMap. Each kind follows one pattern: get and getQuiet both route to a finder whose flag
 * picks Cache.get or Cache.getQuiet, update wraps the object in a CacheElementImpl with the shared
 * life and idle times, and remove drops it by key. The user, role and group finders also check
 * that the cached object's own name matches the key.
 */
package jet.server.jrc.security.cache;

import java.util.HashMap;

import jet.cs.jacl.JAcl;
import jet.server.ServerEnv;
import jet.server.api.admin.security.JOrganization;
import jet.server.cache.CacheManagement;
import jet.server.cache.core.CacheAttributesImpl;
import jet.server.cache.core.CacheElementImpl;
import jet.server.cache.core.ElementAttributesImpl;
import jet.server.cache.core.intf.Cache;
import jet.server.cache.core.intf.CacheElement;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.User;
import jet.server.jrc.security.admin.JOrganizationImpl;
import jet.server.log.ServiceLogger;

public class SecurityCache {
	
	private CacheManagement cacheManager;
	/**
	 * Passed to CacheAttributesImpl in initialize and to the CacheElementImpl built on each
	 * update.
	 */
	private final String userCacheName = "security_user_cache";
	private final String roleCacheName = "security_role_cache";
	private final String groupCacheName = "security_group_cache";
	private final String aclCacheName = "security_acl_cache";
	
	/**
	 * Capacities used by the no-argument constructor; the other constructor takes all four sizes
	 * from its caller.
	 */
	private final int defaultUserSize = 1000;
	private final int defaultRoleSize = 50;
	private final int defaultGroupSize = 50;
	private final int defaultAclSize = 100;
	
	// these defaults are overwritten from ServerEnv on initialization
	private int quietTime = 300;
	private int cacheIdleTime = 180;
	private int elementMaxLife = 600;
	private int elementIdleTime = 300;
	
	Cache userCache, roleCache, groupCache, aclCache;
	HashMap orgCache;
	
	//constructor
	public SecurityCache(){
		initialize(defaultUserSize, defaultRoleSize, defaultGroupSize, defaultAclSize);
	}
	
	public SecurityCache(int userSize, int roleSize, int groupSize, int aclSize){
		initialize(userSize, roleSize, groupSize, aclSize);
	}
	
	/**
	 * Every timing value is read from the same ServerEnv setting, so cache idle time, quiet time,
	 * element life and element idle time end up equal, for example all 600 if that setting is 600.
	 * Each Cache then gets its own capacity together with these times.
	 */
	private void initialize(int userSize, int roleSize, int groupSize, int aclSize){
		cacheIdleTime = ServerEnv.getSecurityCacheExpireTime();
		elementMaxLife = ServerEnv.getSecurityCacheExpireTime();
		elementIdleTime = ServerEnv.getSecurityCacheExpireTime();
		quietTime = ServerEnv.getSecurityCacheExpireTime();
		
		cacheManager = new CacheManagement();

		//init User cache;
		CacheAttributesImpl attributes = new CacheAttributesImpl(userCacheName, userSize, true, cacheIdleTime, quietTime);
		userCache = cacheManager.getCache(attributes, true);
		
		//init Role cache;
		attributes = new CacheAttributesImpl(roleCacheName, roleSize, true, cacheIdleTime, quietTime);
		roleCache = cacheManager.getCache(attributes, true);

		//init Group cache;
		attributes = new CacheAttributesImpl(groupCacheName, groupSize, true, cacheIdleTime, quietTime);
		groupCache = cacheManager.getCache(attributes, true);
		
		//init Acl cache;
		attributes = new CacheAttributesImpl(aclCacheName, aclSize, true, cacheIdleTime, quietTime);
		aclCache = cacheManager.getCache(attributes, true);
		
		// Organizations are held by reference in a HashMap with no capacity or expiry, unlike the
		// four caches, and the map is not synchronized.
		orgCache = new HashMap();
	}
	
	//User methods===============================
	public User getUser(String userName){
		return findUser(userName, false);
	}

	public User getQuietUser(String userName){
		return findUser(userName, true);
	}
	
	/**
	 * A hit whose User reports a name other than the key is logged as an error at level 3 and
	 * returned as null, so callers only receive a User whose name equals the requested one; a miss
	 * also gives null.
	 */
	private User findUser(String userName, boolean isQuiet){
		User user = null;
		CacheElement e = null;
		if(isQuiet)
			e = userCache.getQuiet(userName);
		else
			e = userCache.get(userName);
		if(e != null){
			user = (User)e.getVal();
			if(!userName.equals(user.getName())){
				ServiceLogger.logError("mismatched user in cache: name: " + userName + ", cached user: " + user.getName(), 3);
				user = null;
			}
		}
		return user;
	}
	
	public String[] getAllUserNames() {
		// Keys are the names stored by updateUser, so each is cast to String; the order is
		// whatever getKeys returns.
		Object[] keys = userCache.getKeys();
		String[] names = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			names[i] = (String)keys[i];
		}
		return names;
	}
	
	/**
	 * A null user is ignored. The entry is keyed by user.getName(), which satisfies findUser's
	 * name check, and uses elementMaxLife and elementIdleTime as its limits.
	 */
	public void updateUser(User user){
		if (user == null)
			return;
		
		ElementAttributesImpl attributes = new ElementAttributesImpl(elementMaxLife, elementIdleTime, true);
		CacheElementImpl e = new CacheElementImpl(userCacheName, attributes, user.getName(), user);
		userCache.update(e);
	}
	
	public void removeUser(String userName){
		userCache.remove(userName);
	}
	
	//Role methods==============================
	public Role getRole(String roleName){
		return findRole(roleName, false);
	}
	
	public Role getQuietRole(String roleName){
		return findRole(roleName, true);
	}
	
	private Role findRole(String roleName, boolean isQuiet){
		Role role = null;
		CacheElement e = null;
		if(isQuiet)
			e = roleCache.getQuiet(roleName);
		else
			e = roleCache.get(roleName);
		
		if(e != null){
			role = (Role)e.getVal();
			// Same check as findUser: a cached Role whose name differs from the key is logged and
			// discarded.
			if(!roleName.equals(role.getName())){
				ServiceLogger.logError("mismatched role in cache: name: " + roleName + ", cached role: " + role.getName(), 3);
				role = null;
			}
		}
		return role;
	}

	public String[] getAllRoleNames() {
		Object[] keys = roleCache.getKeys();
		String[] names = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			names[i] = (String)keys[i];
		}
		return names;
	}

	public void updateRole(Role role){
		if (role == null)
			return;
		
		ElementAttributesImpl attributes = new ElementAttributesImpl(elementMaxLife, elementIdleTime, true);
		CacheElementImpl e = new CacheElementImpl(userCacheName, attributes, role.getName(), role);
		roleCache.update(e);
	}
	
	public void removeRole(String roleName){
		roleCache.remove(roleName);
	}
	
	//Group methods=============================
	public Group getGroup(String groupName){
		return findGroup(groupName, false);
	}
	
	public Group getQuietGroup(String groupName){
		return findGroup(groupName, true);
	}
	
	private Group findGroup(String groupName, boolean isQuiet){
		Group group = null;
		CacheElement e = null;
		if(isQuiet)
			e = groupCache.getQuiet(groupName);
		else
			e = groupCache.get(groupName);
		
		if(e != null){
			group = (Group)e.getVal();
			if(!groupName.equals(group.getName())){
				ServiceLogger.logError("mismatched group in cache: name: " + groupName + ", cached group: " + group.getName(), 3);
				group = null;
			}
		}
		return group;
	}
	
	public String[] getAllGroupNames() {
		Object[] keys = groupCache.getKeys();
		String[] names = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			names[i] = (String)keys[i];
		}
		return names;
	}

	/**
	 * A null group is ignored; keying by group.getName() lets findGroup's name check accept the
	 * entry.
	 */
	public void updateGroup(Group group){
		if (group == null)
			return;
		
		ElementAttributesImpl attributes = new ElementAttributesImpl(elementMaxLife, elementIdleTime, true);
		CacheElementImpl e = new CacheElementImpl(groupCacheName, attributes, group.getName(), group);
		groupCache.update(e);
	}
	
	public void removeGroup(String groupName){
		groupCache.remove(groupName);
	}
	
	//Acl MapSet methods==============================================================
	public JAcl getAcl(String definitionName){
		return findAcl(definitionName, false);
	}
	
	public JAcl getQuietAcl(String definitionName){
		return findAcl(definitionName, true);
	}
	
	/**
	 * A null name returns null before the cache is touched. Unlike the user, role and group
	 * finders, this one does not compare the cached ACL's name with the key.
	 */
	private JAcl findAcl(String definitionName, boolean isQuiet) {
		if(definitionName == null)
			return null;
		
		CacheElement e = null;
		JAcl acl = null;

		String key = definitionName;
		if(isQuiet)
			e = aclCache.getQuiet(key);
		else
			e = aclCache.get(key);
		
		if(e != null)
			acl = (JAcl) e.getVal();
		return acl;
	}

	/**
	 * An ACL without a name is skipped because the name is the key; findAcl, removeAcl and
	 * getAllAclNames all work with that same key.
	 */
	public void updateAcl(JAcl acl){
		if(acl == null || acl.getName() == null)
			return;
		String definitionName = acl.getName();
		ElementAttributesImpl attributes = new ElementAttributesImpl(elementMaxLife, elementIdleTime, true);
		CacheElementImpl e = new CacheElementImpl(aclCacheName, attributes, definitionName, acl);
		aclCache.update(e);
	}
	
	public void removeAcl(String definitionName){
		if(definitionName == null)
			return;
		aclCache.remove(definitionName);
	}
	
	//extend Acl method==== Acl Map================================
	public JAcl getExtendAcl() {
		return findExtendAcl(false);
	}
	
	public JAcl getQuietExtendAcl() {
		return findExtendAcl(true);
	}
	
	private JAcl findExtendAcl(boolean isQuiet) {
		CacheElement e = null;
		JAcl acl = null;
		// The extend ACL lives in aclCache under this fixed key, not under its own name, so it
		// shares that cache's capacity with the named ACLs and appears in getAllAclNames whenever
		// it is cached.
		String key = "JAcl{extendAcl}";
		if(isQuiet)
			e = aclCache.getQuiet(key);
		else
			e = aclCache.get(key);
		if(e != null)
			acl = (JAcl) e.getVal();
		return acl;
	}
	
	/**
	 * The acl is stored as passed under the fixed key, with the usual element life and idle times.
	 */
	public void updateExtendAcl(JAcl acl) {
		String key = "JAcl{extendAcl}";
		ElementAttributesImpl attributes = new ElementAttributesImpl(elementMaxLife, elementIdleTime, true);
		CacheElementImpl e = new CacheElementImpl(aclCacheName, attributes, key, acl);
		aclCache.update(e);
	}
	
	public void removeExtendAcl() {
		aclCache.remove("JAcl{extendAcl}");
	}

	public String[] getAllAclNames() {
		Object[] keys = aclCache.getKeys();
		String[] names = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			names[i] = (String)keys[i];
		}
		return names;
	}
	
	//organization methods===================================================
	public String[] getAllOrganizationNames() {
		// Keys are organization names as stored by updateOrganization; an empty map yields an
		// empty array.
		return (String[])orgCache.keySet().toArray(new String[0]);
	}
	
	public JOrganizationImpl getOrganization(String orgName) {
		return (JOrganizationImpl)orgCache.get(orgName);
	}
	
	/**
	 * The cast limits storage to JOrganizationImpl, and any other JOrganization throws
	 * ClassCastException. An entry with the same name is replaced, and because the object is kept
	 * by reference, later addUser calls on it show up in the cache.
	 */
	public void updateOrganization(JOrganization org) {
		if (org != null)
			orgCache.put(org.getName(), (JOrganizationImpl)org);
	}
	
	public void removeOrganization(String orgName) {
		orgCache.remove(orgName);
	}
	
	//general method==============================================
	public void clear(){
		userCache.removeAll();
		roleCache.removeAll();
		groupCache.removeAll();
		aclCache.removeAll();
		orgCache.clear();
	}
	
	/**
	 * Unlike clear, this disposes the Cache objects themselves; the organization map has no
	 * dispose and is only emptied.
	 */
	public void dispose(){
		userCache.dispose();
		roleCache.dispose();
		groupCache.dispose();
		aclCache.dispose();
		orgCache.clear();
	}
}
