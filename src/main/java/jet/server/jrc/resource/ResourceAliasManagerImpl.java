/*
 * Manages resource aliases for users, roles and groups. Alias records are stored in an alias table
 * and, for users with a session, copied into a realm-scoped cluster map keyed by user name and
 * upper-cased alias path. A listener on that map keeps the local userAliases cache in step, and
 * the lookup methods (isAliasNode, getAlias, getParentAlias, getSubAliases) read only that cache.
 * loadUserAliasToMem must run for a user before those lookups find anything; it merges the user's
 * own aliases with those inherited through roles, parent roles, groups and parent groups. Set and
 * delete methods check the submitter, change the table first, then add or remove cluster entries
 * for the users affected.
 */
package jet.server.jrc.resource;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.UserSession;
import jet.server.api.admin.ResourceAlias;
import jet.server.api.cluster.ClusterException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.http.HttpUtil;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.cluster.util.ClusterInitLocker;
import jet.server.db.resource.AliasTable;
import jet.server.intf.resource.Node;
import jet.server.intf.security.Group;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.JRDataService;
import jet.server.log.ServiceLogger;
import jet.server.util.ui.AliasNode;
import jet.server.util.ui.AliasTree;

/**
 * Principal type codes used throughout: 0 goes with user names, 1 with role names and 2 with group
 * names. The same code is passed to the table and is stored in each ResourceAlias as
 * principalType.
 */
public class ResourceAliasManagerImpl {

	/**
	 * Cluster map key pairing a user name with an alias path. The path is upper-cased on
	 * construction so keys ignore path case, while the user name stays case-sensitive.
	 */
	private static class AliasKey implements Serializable {

		private String userName;
		private String aliasPath;	// upper case

		AliasKey(String user, String path) {
			this.userName = user;
			// A null path throws NullPointerException here; "/Sales/q1" and "/SALES/Q1" give equal
			// keys for the same user.
			this.aliasPath = path.toUpperCase();
		}

		public String getUpperCaseAliasPath() {
			return aliasPath;
		}

		public String getUserName() {
			return userName;
		}

		public int hashCode() {
			// Hashes the joined string, for example "bob&/A" for user "bob" and path "/a", so keys
			// that are equal by equals always hash alike.
			return (userName + "&" + aliasPath).hashCode();
		}

		/**
		 * Equal only when both the user name and the upper-cased path match exactly; a key with a
		 * null user name throws NullPointerException when compared.
		 */
		public boolean equals(Object o) {
			if (o == null || (!(o instanceof AliasKey))) {
				return false;
			}
			AliasKey k = (AliasKey)o;
			if (!userName.equals(k.getUserName())) {
				return false;
			}
			if (!aliasPath.equals(k.getUpperCaseAliasPath())) {
				return false;
			}
			return true;
		}
	}


	private SecurityService securityService = null;
	private AliasTable aliasTable = null;

	private final String realmName;

	/**
	 * Local cache mapping user name to a Hashtable of upper-cased alias path to ResourceAlias.
	 * Only the map listener writes to it, so it mirrors the cluster entries rather than the table;
	 * 400 is only the initial capacity.
	 */
	private Hashtable userAliases = null; // Hashtable< Hashtable<ResourceAlias> >

	/**
	 * Realm-wide map of AliasKey to ResourceAlias; every put or remove here reaches userAliases
	 * only through the listener registered in registerAliasMap.
	 */
	private ClusterMap aliasMap;


	/**
	 * The listener is attached before the map is marked as initialised, so no later write is
	 * missed by this instance. Cluster and interrupt failures are only logged: construction still
	 * returns, and if getMapForRealm threw, aliasMap stays null.
	 */
	public ResourceAliasManagerImpl(JRDataService dataService, SecurityService ss) {
		this.realmName = dataService.getRealmName();
		this.securityService = ss;
		this.aliasTable = dataService.getAliasTable();	// db table
		userAliases = new Hashtable(400); // each aliases mappings of a user
		try {
			registerAliasMap();
			if (!ClusterInitLocker.hasInited(aliasMap.getName())) {
				ClusterInitLocker.setInited(aliasMap.getName());
			}
		} catch (ClusterException e) {
            ServiceLogger.logError(e);
		} catch (InterruptedException e) {
            ServiceLogger.logError(e);
        }
	}

	/**
	 * Returns the live cache, not a copy; changes made by the listener show through, and writing
	 * to it directly bypasses the cluster map.
	 */
	public Hashtable allLoginUserAliases() {
		return userAliases;
	}

	/*
	 * Keeps the local per-user alias cache in sync with the cluster alias map.
	 */
	private void registerAliasMap() throws ClusterException {
		aliasMap = MapFactory.getMapForRealm(realmName, MapAttr.RESOURCE_ALIAS);
		aliasMap.addListener(new MapListenerAdapter() {

			// Creates the user's inner table on the first put for that user, then stores or
			// replaces the value under the upper-cased path. For key (bob, "/A") with nothing
			// cached for bob, bob gets a new table holding "/A" mapped to the value.
			public void afterPut(String mapName, int nodeId, AliasKey key, ResourceAlias value, ResourceAlias oldValue, MapFlags mapFlags) {
				String userName = key.getUserName();
				String aliasPath = key.getUpperCaseAliasPath();
				Hashtable userAliaseForUser = null; // of <upper-case aliasPath, ResourceAlias>
				if(userAliases.containsKey(userName)) {
					userAliaseForUser = (Hashtable) userAliases.get(userName);
				} else {
					userAliaseForUser = new Hashtable();
					userAliases.put(userName, userAliaseForUser);
				}
				userAliaseForUser.put(aliasPath, value);
			}

			// Drops the path from the user's inner table. When the remove carried user flags whose
			// first element is Boolean.TRUE, as removeUserAliasFromMem sends, the whole entry for
			// the user is dropped too, which empties the cache for that user.
			public void afterRemove(String mapName, int nodeId, AliasKey key, ResourceAlias value, MapFlags mapFlags) {
				String userName = key.getUserName();
				String aliasPath = key.getUpperCaseAliasPath();
				if (userAliases.containsKey(userName)) {
					((Hashtable<String,ResourceAlias>) userAliases.get(userName)).remove(aliasPath);
					Object[] args = MapFlags.getUserFlags(mapFlags);
					if (args != null && args[0].equals(Boolean.TRUE)) {
						userAliases.remove(userName);
					}
				}
			}

			// Untyped entry point from the adapter; it casts and delegates to the typed method, so
			// any other key or value class raises ClassCastException.
			@Override
			public void afterRemove(String mapName, int nodeId, Object key, Object value, MapFlags mapFlags) {
				afterRemove(mapName, nodeId, (AliasKey) key, (ResourceAlias) value, mapFlags);
			}

			// Same cast-and-delegate for puts; oldValue is cast even though the typed afterPut
			// does not read it.
			@Override
			public void afterPut(String mapName, int nodeId, Object key, Object value, Object oldValue, MapFlags mapFlags) {
				afterPut(mapName, nodeId, (AliasKey) key, (ResourceAlias) value, (ResourceAlias) oldValue, mapFlags);
			}
		});
	}

	/**
	 * Order matters. The user's own aliases are put unconditionally first, and role and group
	 * aliases are put only for paths not yet in the map, so a user alias wins over a role alias at
	 * the same path and roles win over groups. A null vector from the table means the user has no
	 * aliases of their own. If the role lookup throws NoSuchUserException, the group step is
	 * skipped as well.
	 */
	public void loadUserAliasToMem(String userName) {
		Vector alias = aliasTable.getAliasesByPrincipal(userName, (byte) 0);
		if(alias != null) {
			for(int i = 0;i < alias.size();i++) {
				ResourceAlias aliasObj = (ResourceAlias)alias.elementAt(i);
				AliasKey key = new AliasKey(userName, aliasObj.aliasPath());
				aliasMap.put(key, aliasObj);
			}
		}
		try {
			Vector roles = securityService.getRolesNameByUser(userName);
			if(roles != null) {
				for(int i = 0;i < roles.size();i++) {
					String roleName = (String)roles.elementAt(i);
					collectRoleAliases(userName, roleName);
				}
			}
			Vector groups = securityService.getGroupsNameByUser(userName);
			if(groups != null) {
				for(int i = 0;i < groups.size();i++) {
					String groupName = (String)groups.elementAt(i);
					collectGroupAliases(userName, groupName);
				}
			}
		} catch (NoSuchUserException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Adds the role's own aliases for this user, then walks its parent roles depth-first. Each
	 * path keeps the first alias found, so a role's aliases win over those of its parents. An
	 * unknown role ends that branch without logging.
	 */
	private void collectRoleAliases(String userName, String roleName) {
		Vector roles = aliasTable.getAliasesByPrincipal(roleName, (byte) 1);
		if(roles != null) {
			for(int i = 0;i < roles.size();i++) {
				ResourceAlias aliasObj = (ResourceAlias)roles.elementAt(i);
				AliasKey key = new AliasKey(userName, aliasObj.aliasPath());
				if(!aliasMap.containsKey(key))
					aliasMap.put(key, aliasObj);
			}
		}
		try {
			Vector parentRoles = securityService.getRole(roleName).getParentRoleNames();
			if(parentRoles != null && parentRoles.size() > 0) {
				for(int i = 0;i < parentRoles.size();i++) {
					String parentName = (String)parentRoles.elementAt(i);
					collectRoleAliases(userName, parentName);
				}
			}
		} catch (NoSuchRoleException e) {
		}
	}

	/**
	 * Order within a group: the group's own aliases, then the roles assigned to the group with
	 * their parent roles, then the parent groups. A role given to a group therefore wins over that
	 * group's parent group for the same path, and an unknown group ends the branch silently.
	 */
	private void collectGroupAliases(String userName, String groupName) {
		Vector groups = aliasTable.getAliasesByPrincipal(groupName, (byte) 2);
		if(groups != null) {
			for(int i = 0;i < groups.size();i++) {
				ResourceAlias aliasObj = (ResourceAlias)groups.elementAt(i);
				AliasKey key = new AliasKey(userName, aliasObj.aliasPath());
				if(!aliasMap.containsKey(key))
					aliasMap.put(key, aliasObj);
			}
		}
		try {
			Group group = securityService.getGroup(groupName);
			Vector roles = group.getRoleNames();
			if(roles != null && roles.size() > 0) {
				for(int i = 0;i < roles.size();i++) {
					String roleName = (String)roles.elementAt(i);
					collectRoleAliases(userName, roleName);
				}
			}
			Vector parentGroups = group.getParentGroupNames();
			if(parentGroups != null && parentGroups.size() > 0) {
				for(int i = 0;i < parentGroups.size();i++) {
					String parentName = (String)parentGroups.elementAt(i);
					collectGroupAliases(userName, parentName);
				}
			}
		} catch (NoSuchGroupException e) {
		}
	}

	/**
	 * Returns null for a user whose aliases were never loaded; otherwise the live inner table of
	 * that user.
	 */
	public Hashtable getValidAliasesOfUser(String userName) {
		return (Hashtable)userAliases.get(userName);
	}

	/**
	 *
	 *  Remove user's aliases from cluster alias map and also local userAliases hashtable.
	 *
	 *  @param userName
	 */

	public void removeUserAliasFromMem(String userName) {
		if (userName == null) {
			return;
		}
		// A user with no cached entry is taken to have no cluster entries either, so the map scan
		// is skipped.
		if (userAliases.get(userName) == null) {
			return;
		}
		// AliasKey needs the path as well as the user name, so every key in the map is scanned to
		// find this user's keys. Each match is removed plainly, and the last one seen is
		// remembered.
		Set keys = aliasMap.keySet();
		AliasKey lastKey = null;
		Iterator iterator = keys.iterator();
		while (iterator.hasNext()) {
			AliasKey key = (AliasKey)iterator.next();
			if (key.getUserName().equals(userName)) {
				aliasMap.remove(key);
				lastKey = key;
			}
		}
		// The last key is removed once more, this time with a TRUE flag, so that afterRemove drops
		// the user's whole inner table. If no key matched, the cached entry stays.
		if (lastKey != null) {
			MapFlags flags = MapFlags.create(Boolean.TRUE);
			aliasMap.remove(lastKey, flags);
		}
	}

	/**
	 * An exact match on the upper-cased path in the user's cache. Paths starting with
	 * "/USERFOLDERPATH" are never alias nodes; that prefix test is case-sensitive.
	 */
	public boolean isAliasNode(String path, String userName) {
		if(path == null || userName == null)
			return false;
		if(path.startsWith("/USERFOLDERPATH"))
			return false;
		boolean isAliasNode = false;
		Hashtable allAliases = (Hashtable)userAliases.get(userName);
		if(allAliases == null || allAliases.size() == 0)
			return false;
		if(allAliases.containsKey(path.toUpperCase())) {
			isAliasNode = true;
		}
		return isAliasNode;
	}

	/**
	 * True when a root alias "/" exists or any proper ancestor of path is an alias; the path
	 * itself is not tested. Each round strips the last segment while a '/' remains past index 0.
	 * For "/A/B/C" it tests "/A/B", then "/A", and stops without trying "/", which is why "/" is
	 * checked before the loop.
	 */
	public boolean isAliasSubNode(String path, String userName) {
		if(path == null || userName == null)
			return false;
		if(path.startsWith("/USERFOLDERPATH"))
			return false;
		boolean isAliasSubNode = false;
		String subNodePath = path;
		Hashtable allAliases = (Hashtable)userAliases.get(userName);
		if(allAliases == null || allAliases.size() == 0)
			return false;
		if(allAliases.containsKey("/"))
			return true;
		while(subNodePath.lastIndexOf("/") > 0) {
			subNodePath = subNodePath.substring(0, subNodePath.lastIndexOf("/"));
			if(allAliases.containsKey(subNodePath.toUpperCase())) {
				isAliasSubNode = true;
				break;
			}
		}
		return isAliasSubNode;
	}

	/**
	 * Tries an exact match on the upper-cased path. It recurses on the parent only when the first
	 * '/' lies past index 0, that is, for paths that do not start with '/'. For "a/b/c" it tries
	 * "A/B/C", then "A/B", then "A". For "/a/b", a miss returns null at once. A null path throws
	 * NullPointerException.
	 */
	public ResourceAlias getAlias(String path, String userName) {
		ResourceAlias alias = null;
		Hashtable allAliases = (Hashtable)userAliases.get(userName);
		if(allAliases!=null&&allAliases.size()!=0){
			if(allAliases.containsKey(path.toUpperCase()))
				alias = (ResourceAlias)allAliases.get(path.toUpperCase());
			else if(path.indexOf("/")>0){
				alias = getAlias(path.substring(0,path.lastIndexOf("/")).toUpperCase(),userName);
			}
		}
		return alias;
	}

	/**
	 * Proceeds only when isAliasSubNode finds an ancestor alias or "/". It then walks the
	 * ancestors nearest-first and returns the first hit, falling back to the "/" alias. With "/A"
	 * and "/" cached, "/a/b/c" gives the "/A" alias. The path itself never counts as its own
	 * parent.
	 */
	public ResourceAlias getParentAlias(String path, String userName) {
		if(path == null)
			return null;
		ResourceAlias alias = null;
		String parentAliasPath = path.toUpperCase();
		if(isAliasSubNode(parentAliasPath, userName)) {
			Hashtable allAliases = null; // of ResourceAlias
			allAliases = (Hashtable)userAliases.get(userName);
			while(parentAliasPath.lastIndexOf("/") > 0) {
				parentAliasPath = parentAliasPath.substring(0, parentAliasPath.lastIndexOf("/"));
				if(allAliases.containsKey(parentAliasPath.toUpperCase())) {
					alias = (ResourceAlias)allAliases.get(parentAliasPath.toUpperCase());
					break;
				}
			}
			if(alias == null && allAliases.containsKey("/"))
				alias = (ResourceAlias)allAliases.get("/");
		}
		return alias;
	}


	/**
	 * Reads straight from the table, not the cache, and only for an admin or the user themselves,
	 * the names compared ignoring case. A denied request returns null, and so does an unknown user
	 * after the exception is logged.
	 */
	public Vector getAliasesOfUser(String submitter, String userName) {
		Vector submitterAliases = null;
		try {
			if(securityService.getUser(userName) != null && (securityService.isAdminUser(submitter) || submitter.equalsIgnoreCase(userName))) {
				submitterAliases = aliasTable.getAliasesByPrincipal(userName, (byte) 0);
			}
		} catch (NoSuchUserException e) {
			ServiceLogger.logError(e.getMessage(), 3);
		}

		return submitterAliases;
	}


	/**
	 * Admins only. Returns null when the submitter is denied and also, after logging, when the
	 * role is unknown.
	 */
	public Vector getAliasesOfRole(String submitter, String roleName) {
		Vector roleAliases = null;
		try {
			if(securityService.getRole(roleName) != null && securityService.isAdminUser(submitter)) {
				roleAliases = aliasTable.getAliasesByPrincipal(roleName, (byte) 1);
			}
		} catch (NoSuchRoleException e) {
			ServiceLogger.logError(e.getMessage(), 3);
		}
		return roleAliases;
	}

	/**
	 * Admins only. Returns null when the submitter is denied and also, after logging, when the
	 * group is unknown.
	 */
	public Vector getAliasesOfGroup(String submitter, String groupName) {
		Vector groupAliases = null;
		try {
			if(securityService.getGroup(groupName) != null && securityService.isAdminUser(submitter)) {
				groupAliases = aliasTable.getAliasesByPrincipal(groupName, (byte) 2);
			}
		} catch (NoSuchGroupException e) {
			ServiceLogger.logError(e.getMessage(), 3);
		}
		return groupAliases;
	}

	/**
	 * Deletes the named alias, then every table record of the user whose path starts with
	 * aliasPath, so deleting "/A" also removes "/A/B". The startsWith test is case-sensitive and
	 * not bounded at '/', so "/AB" matches "/A" too. The list is read after the first delete, so
	 * the named path is normally no longer in it.
	 */
	public void deleteAliasOfUser(String submitter, String userName, String aliasPath) {

		if(!securityService.isAdminUser(submitter) && !submitter.equalsIgnoreCase(userName))
			return;

		removeAliasRecord(userName,aliasPath);
		Vector tmp = aliasTable.getAliasesByPrincipal(userName, (byte) 0);
		Iterator it = tmp.iterator();
		while (it.hasNext()) {
			ResourceAlias ra = (ResourceAlias) it.next();
			if (ra.aliasPath().startsWith(aliasPath)) {
				removeAliasRecord(userName, ra.aliasPath());
			}
		}		
	}
	
	/**
	 * The cluster entry is removed only when the table reports that the delete succeeded; the key
	 * uses the owning user, which matches how user aliases are keyed.
	 */
	private void removeAliasRecord(String userName, String aliasPath) {
		if (aliasTable.deleteRecord(userName, (byte) 0, aliasPath)) {
			AliasKey key = new AliasKey(userName, aliasPath);
			aliasMap.remove(key);
		}
	}

	/**
	 * Calls deleteRecord with a null path. No cluster entry is touched, so the cached aliases of a
	 * user with a session stay as they are.
	 */
	public void deleteAllAliasesOfUser(String submitter, String userName) {

		if(!securityService.isAdminUser(submitter) && !submitter.equalsIgnoreCase(userName))
			return;
		aliasTable.deleteRecord(userName, (byte) 0, null);
	}

	/**
	 * Admins only. Deletes the named alias, then cascades to the role's records whose paths start
	 * with aliasPath, the same prefix rule as deleteAliasOfUser.
	 */
	public void deleteAliasOfRole(String submitter, String roleName, String aliasPath) {

		if(!securityService.isAdminUser(submitter))
			return;

		removeRoleAliasFromMem(roleName, aliasPath);
		Vector tmp = aliasTable.getAliasesByPrincipal(roleName, (byte) 1);
		Iterator it = tmp.iterator();
		while (it.hasNext()) {
			ResourceAlias ra = (ResourceAlias) it.next();
			if (ra.aliasPath().startsWith(aliasPath)) {
				removeRoleAliasFromMem(roleName, ra.aliasPath());
			}
		}
	}
	
	/**
	 * After a successful table delete, checks every cached user. Only entries at that path whose
	 * alias came from this role (type 1, name compared ignoring case) are removed, so a user's own
	 * alias or a group alias at the same path is left in place.
	 */
	private void removeRoleAliasFromMem(String roleName, String aliasPath) {

		if (aliasTable.deleteRecord(roleName, (byte) 1, aliasPath)) {
			Enumeration ekey = userAliases.keys();
			while(ekey.hasMoreElements()) {
				String user = (String) ekey.nextElement();
				Hashtable ht =  (Hashtable) userAliases.get(user);
				if (ht != null) {
					ResourceAlias ra =  (ResourceAlias) ht.get(aliasPath.toUpperCase());
					if (ra != null) {
						if (ra.principalType() == 1 && ra.principalName().equalsIgnoreCase(roleName)) {
							AliasKey key = new AliasKey(user, aliasPath);
							aliasMap.remove(key);
						}
					}
				}
			}
		}
	}

	/**
	 * The role's records are read before the bulk delete so their paths are still known when
	 * cluster entries are removed afterwards; with no records it returns early. Elements are cast
	 * to ResourceAliasImpl, and each user's cached entry is removed only if it came from this
	 * role.
	 */
	public void deleteAllAliasesOfRole(String submitter, String roleName) {
		if(!securityService.isAdminUser(submitter))
			return;
		
		Vector tmp = aliasTable.getAliasesByPrincipal(roleName, (byte) 1);
		if (tmp == null || tmp.size() == 0)
			return;
		
		if (aliasTable.deleteRecord(roleName, (byte) 1, null)) {
			Enumeration ekey = userAliases.keys();
			while(ekey.hasMoreElements()) {
				String user = (String) ekey.nextElement();
				Hashtable ht =  (Hashtable) userAliases.get(user);
				if (ht != null) {
					for(int i = 0; i<tmp.size(); i++) {
						String tmpAlias = ((ResourceAliasImpl)tmp.elementAt(i)).aliasPath();
						ResourceAlias ra =  (ResourceAlias) ht.get(tmpAlias.toUpperCase());
						if (ra != null) {
							if (ra.principalType() == 1 && ra.principalName().equalsIgnoreCase(roleName)) {
								AliasKey key = new AliasKey(user, tmpAlias);
								aliasMap.remove(key);
							}
						}
					}
				}
			}
		}	
	}

	/**
	 * Admins only. Same cascade as the role version, using principal type 2 and
	 * removeGroupAliasRecord.
	 */
	public void deleteAliasOfGroup(String submitter, String groupName, String aliasPath) {

		if(!securityService.isAdminUser(submitter))
			return;

		removeGroupAliasRecord(groupName, aliasPath);
		Vector tmp = aliasTable.getAliasesByPrincipal(groupName, (byte) 2);
		Iterator it = tmp.iterator();
		while (it.hasNext()) {
			ResourceAlias ra = (ResourceAlias) it.next();
			if (ra.aliasPath().startsWith(aliasPath)) {
				removeGroupAliasRecord(groupName, ra.aliasPath());
			}
		}
	}
	
	/**
	 * After a successful delete, only cached entries at that path that came from this group (type
	 * 2, name compared ignoring case) are removed from the map.
	 */
	private void removeGroupAliasRecord(String groupName, String aliasPath) {
		if (aliasTable.deleteRecord(groupName, (byte) 2, aliasPath)) {
			Enumeration ekey = userAliases.keys();
			while(ekey.hasMoreElements()) {
				String user = (String) ekey.nextElement();
				Hashtable ht =  (Hashtable)userAliases.get(user);
				if (ht != null) {
					ResourceAlias ra =  (ResourceAlias) ht.get(aliasPath.toUpperCase());
					if (ra != null) {
						if (ra.principalType() == 2 && ra.principalName().equalsIgnoreCase(groupName)) {
							AliasKey key = new AliasKey(user, aliasPath);
							aliasMap.remove(key);
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the group's records before the bulk delete, then removes only the matching cluster
	 * entries that came from this group for each cached user.
	 */
	public void deleteAllAliasesOfGroup(String submitter, String groupName) {
		if(!securityService.isAdminUser(submitter))
			return;

		Vector tmp = aliasTable.getAliasesByPrincipal(groupName, (byte) 2);
		if (tmp == null || tmp.size() == 0)
			return;
		if (aliasTable.deleteRecord(groupName, (byte) 2, null)) {
			Enumeration ekey = userAliases.keys();
			while(ekey.hasMoreElements()) {
				String user = (String) ekey.nextElement();
				Hashtable ht =  (Hashtable) userAliases.get(user);
				if (ht != null) {
					for(int i = 0; i<tmp.size(); i++) {
						String tmpAlias = ((ResourceAliasImpl)tmp.elementAt(i)).aliasPath();
						ResourceAlias ra =  (ResourceAlias) ht.get(tmpAlias.toUpperCase());
						if (ra != null) {
							if (ra.principalType() == 2 && ra.principalName().equalsIgnoreCase(groupName)) {
								AliasKey key = new AliasKey(user, tmpAlias);
								aliasMap.remove(key);
							}
						}
					}
				}
			}			
		}
	}

	/**
	 * Returns null on success, otherwise a message. Checks run in this order: the user exists, the
	 * submitter is an admin (here the user alone may not set their own alias), and for a non-root
	 * path the parent alias already exists. It then adds or updates the table record, and for a
	 * user with a session it pushes a new cluster entry.
	 */
	public String setAliasForUser(String submitter, String userName, String aliasPath, String resourcePath, boolean hidden) {
		boolean userExist = true;
		String returnMessage = "Setting alias for user '" + userName + "' failed: the user '" + userName + "' does not exist!";
		try {
			if(securityService.getUser(userName) == null)
				userExist = false;
		} catch (NoSuchUserException e) {
			userExist = false;
		}
		if(!userExist)
			return returnMessage;

		if(!securityService.isAdminUser(submitter))
			return "Setting alias for user '" + userName + "' failed: the submitter '" + submitter + "' is not an admin user!";

		// check the parent alias path exists
		String parentAlias = "";
		// For "/A/B", lastIndex is 2 and the parent is "/A". For "/A", lastIndex is 0 and the
		// parent is "/". A root alias "/" leaves parentAlias empty.
		if(!aliasPath.equalsIgnoreCase("/")) {
			int lastIndex = aliasPath.lastIndexOf("/");
			if(lastIndex == 0)
				parentAlias = "/";
			else if(lastIndex > 0)
				parentAlias = aliasPath.substring(0, lastIndex);
			// A parent of "/" needs no stored record, but deeper parents must already exist for
			// this user, so aliases have to be created top-down.
			if(!parentAlias.equalsIgnoreCase("/") && aliasTable.getRecord(userName, (byte) 0, parentAlias) == null)
                return "Setting alias '" + aliasPath + "' for user '" + userName + "' failed. The parent path '" + parentAlias + "' does not exist!";
		}

		boolean isOperateSuccess = false;
		// getRecord decides whether to insert or update, and both paths store the same parent,
		// resource path and hidden flag.
		if(aliasTable.getRecord(userName, (byte) 0, aliasPath) == null)
			// add
			isOperateSuccess = aliasTable.addRecord(userName, (byte) 0, aliasPath, parentAlias, resourcePath, hidden);
		else
			// update
			isOperateSuccess = aliasTable.updateRecord(userName, (byte) 0, aliasPath, parentAlias, resourcePath, hidden);

		if(!isOperateSuccess) {
			return "Setting alias '" + aliasPath + "' for user '" + userName + "' error!";
		}
		
		Vector onlineUsers = getOnlineUserIds();
		
		// Only users with a session get a cluster entry here; other users receive the new record
		// when loadUserAliasToMem reads the table.
		if(isOperateSuccess && onlineUsers.contains(userName)) {
			putAliasEntry(userName, aliasPath, userName, (byte) 0, parentAlias, resourcePath, hidden);
		}

		return null;
	}

	/**
	 * Same checks and messages as setAliasForUser. The cluster update goes to each user with a
	 * session who holds the role directly or through a sub-role, as found by collectRoleUsers.
	 * putAliasEntry replaces whatever that user had cached at the path, including an alias of
	 * their own.
	 */
	public String setAliasForRole(String submitter, String roleName, String aliasPath, String resourcePath, boolean hidden) {
		boolean roleExist = true;
		String returnMessage = "Setting alias for role '" + roleName + "' failed: the role '" + roleName + "' does not exist!";
		try {
			if(securityService.getRole(roleName) == null)
				roleExist = false;
		} catch (NoSuchRoleException e) {
			roleExist = false;
		}
		if(!roleExist)
			return returnMessage;

		if(!securityService.isAdminUser(submitter))
			return "Setting alias for role '" + roleName + "' failed: the submitter '" + submitter + "' is not an admin user!";

		// check the parent alias path exists
		String parentAlias = "";
		if(!aliasPath.equalsIgnoreCase("/")) {
			int lastIndex = aliasPath.lastIndexOf("/");
			if(lastIndex == 0)
				parentAlias = "/";
			else if(lastIndex > 0)
				parentAlias = aliasPath.substring(0, lastIndex);
			if(!parentAlias.equalsIgnoreCase("/") && aliasTable.getRecord(roleName, (byte) 1, parentAlias) == null)
			return "Setting alias '" + aliasPath + "' for role '" + roleName + "' failed. The parent path '" + parentAlias + "' does not exist!";
		}

		boolean isOperateSuccess = false;
		if(aliasTable.getRecord(roleName, (byte) 1, aliasPath) == null)
			// add
			isOperateSuccess = aliasTable.addRecord(roleName, (byte) 1, aliasPath, parentAlias, resourcePath, hidden);
		else
			// update
			isOperateSuccess = aliasTable.updateRecord(roleName, (byte) 1, aliasPath, parentAlias, resourcePath, hidden);

		if(isOperateSuccess) {
			Enumeration onlineUserIds = getOnlineUserIds().elements();
			Vector users = collectRoleUsers(new Vector(), roleName);
			while(onlineUserIds.hasMoreElements()) {
				String onlineUserId = (String)onlineUserIds.nextElement();
				if(users != null && users.contains(onlineUserId)) {
					putAliasEntry(onlineUserId, aliasPath, roleName, (byte) 1, parentAlias, resourcePath, hidden);
				}
			}
		} else {
			return "Setting alias '" + aliasPath + "' for role '" + roleName + "' error!";
		}
		return null;
	}
	
	/**
	 * Same as setAliasForRole, but the affected users come from collectGroupUsers, covering the
	 * group and its sub-groups, and the principal type is 2.
	 */
	public String setAliasForGroup(String submitter, String groupName, String aliasPath, String resourcePath, boolean hidden) {
		boolean groupExist = true;
		String returnMessage = "Setting alias for group '" + groupName + "' failed: the group '" + groupName + "' does not exist!";
		try {
			if(securityService.getGroup(groupName) == null)
				groupExist = false;
		} catch (NoSuchGroupException e) {
			groupExist = false;
		}
		if(!groupExist)
			return returnMessage;

		if(!securityService.isAdminUser(submitter))
			return "Setting alias for group '" + groupName + "' failed: the submitter '" + submitter + "' is not an admin user!";

		// check the parent alias path exists
		String parentAlias = "";
		if(!aliasPath.equalsIgnoreCase("/")) {
			int lastIndex = aliasPath.lastIndexOf("/");
			if(lastIndex == 0)
				parentAlias = "/";
			else if(lastIndex > 0)
				parentAlias = aliasPath.substring(0, lastIndex);
			if(!parentAlias.equalsIgnoreCase("/") && aliasTable.getRecord(groupName, (byte) 2, parentAlias) == null)
			return "Setting alias '" + aliasPath + "' for group '" + groupName + "' failed. The parent path '" + parentAlias + "' does not exist!";
		}

		boolean isOperateSuccess = false;
		if(aliasTable.getRecord(groupName, (byte) 2, aliasPath) == null)
			// add
			isOperateSuccess = aliasTable.addRecord(groupName, (byte) 2, aliasPath, parentAlias, resourcePath, hidden);
		else
			// update
			isOperateSuccess = aliasTable.updateRecord(groupName, (byte) 2, aliasPath, parentAlias, resourcePath, hidden);

		if(isOperateSuccess) {
			Enumeration onlineUserIds = getOnlineUserIds().elements();
			Vector users = collectGroupUsers(new Vector(), groupName);
			while(onlineUserIds.hasMoreElements()) {
				String onlineUserId = (String)onlineUserIds.nextElement();
				if(users != null && users.contains(onlineUserId)) {
					putAliasEntry(onlineUserId, aliasPath, groupName, (byte) 2, parentAlias, resourcePath, hidden);
				}
			}
		} else {
			return "Setting alias '" + aliasPath + "' for group '" + groupName + "' error!";
		}
		return null;
	}

	/**
	 * Adds to the passed vector the group's direct users and, recursively, the users of its
	 * sub-groups, skipping duplicates. An unknown group ends that branch but keeps the users
	 * gathered so far. The vector returned is the one passed in.
	 */
	private Vector collectGroupUsers(Vector users, String groupName) {
		try {
			Vector usersDirectly = securityService.getUsersNameByGroup(groupName);
			if(usersDirectly != null && usersDirectly.size() > 0)
				for(int i = 0;i < usersDirectly.size();i++) {
					String userName = (String)usersDirectly.elementAt(i);
					if(!users.contains(userName))
						users.add(userName);
				}
			Vector subGroups = securityService.getGroup(groupName).getSubGroupNames();
			if(subGroups != null && subGroups.size() > 0) {
				for(int i = 0;i < subGroups.size();i++)
					users = collectGroupUsers(users, (String)subGroups.elementAt(i));
			}
		} catch (NoSuchGroupException e) {
		}
		return users;
	}

	/**
	 * Same accumulation for roles: direct holders, then sub-roles recursively. Duplicates are
	 * skipped, and an unknown role ends its branch quietly.
	 */
	private Vector collectRoleUsers(Vector users, String roleName) {
		try {
			Vector usersDirectly = securityService.getUsersNameByRole(roleName);
			if(usersDirectly != null && usersDirectly.size() > 0)
				for(int i = 0;i < usersDirectly.size();i++) {
					String userName = (String)usersDirectly.elementAt(i);
					if(!users.contains(userName))
						users.add(userName);
				}
			Vector subRoles = securityService.getRole(roleName).getSubRoleNames();
			if(subRoles != null && subRoles.size() > 0) {
				for(int i = 0;i < subRoles.size();i++)
					users = collectRoleUsers(users, (String)subRoles.elementAt(i));
			}
		} catch (NoSuchRoleException e) {
		}
		return users;
	}

	/**
	 * Builds a new ResourceAliasImpl for the given principal and stores it under the user's key.
	 * When the cache already holds an alias at that path, that key is removed first, so the old
	 * entry goes before the new put.
	 */
	private void putAliasEntry(String userName, String aliasPath, String principalName, byte principalType, String parentAlias, String originalPath, boolean hidden) {
		Hashtable xalias = (Hashtable)userAliases.get(userName);
		if (xalias != null) {

			if (xalias.get(aliasPath.toUpperCase()) != null) {
				AliasKey key = new AliasKey(userName, aliasPath);
				aliasMap.remove(key);				
			}
		}
		AliasKey key = new AliasKey(userName, aliasPath);
		aliasMap.put(key, new ResourceAliasImpl(principalName, principalType, aliasPath, parentAlias, originalPath, hidden));
	}

	
	/**
	 * Counts the user's records in the table when the submitter is an admin or the user, the names
	 * compared ignoring case. A denied request or an unknown user gives false, the same as having
	 * no aliases.
	 */
	public boolean hasAliasOfUser(String submitter, String userName) {
		int count = 0;
		try {
			if(securityService.getUser(userName) != null && (securityService.isAdminUser(submitter) || submitter.equalsIgnoreCase(userName))) {
				count = aliasTable.getAliasCount(userName, (byte) 0);
			}
		} catch (NoSuchUserException e) {
			ServiceLogger.logError(e.getMessage(), 3);
		}
		return count > 0;
	}


	/**
	 * Admins only; an unknown role is logged and reported as false.
	 */
	public boolean hasAliasOfRole(String submitter, String roleName) {
		int count = 0;
		try {
			if(securityService.getRole(roleName) != null && securityService.isAdminUser(submitter)) {
				count = aliasTable.getAliasCount(roleName, (byte) 1);
			}
		} catch (NoSuchRoleException e) {
			ServiceLogger.logError(e.getMessage(), 3);
		}
		return count > 0;
	}

	/**
	 * Admins only; an unknown group is logged and reported as false.
	 */
	public boolean hasAliasOfGroup(String submitter, String groupName) {
		int count = 0;
		try {
			if(securityService.getGroup(groupName) != null && securityService.isAdminUser(submitter)) {
				count = aliasTable.getAliasCount(groupName, (byte) 2);
			}
		} catch (NoSuchGroupException e) {
			ServiceLogger.logError(e.getMessage(), 3);
		}
		return count > 0;
	}

	/**
	 * A non-admin gets null, which callers can tell apart from an empty list returned by the
	 * table.
	 */
	public Vector allAssignedUsers(String submitter) {
		if(!securityService.isAdminUser(submitter))
			return null;
		return aliasTable.getAssignedAliasUsers();
	}

	public Vector allAssignedRoles(String submitter) {
		if(!securityService.isAdminUser(submitter))
			return null;
		return aliasTable.getAssignedAliasRoles();
	}

	public Vector allAssignedGroups(String submitter) {
		if(!securityService.isAdminUser(submitter))
			return null;
		return aliasTable.getAssignedAliasGroups();
	}

	/**
	 * A denied request returns false, which callers cannot tell apart from a false result from the
	 * table.
	 */
	public boolean hiddenSubaliasUser(String submitter, String userName, String aliasPath) {
		if(!securityService.isAdminUser(submitter) && !submitter.equalsIgnoreCase(userName))
			return false;
		return aliasTable.hiddenSubalias(userName, (byte) 0, aliasPath);
	}

	/**
	 * Besides admins, a direct holder of the role may ask, as checked by isRoleOfUser; a denied
	 * request returns false.
	 */
	public boolean hiddenSubaliasRole(String submitter, String roleName, String aliasPath) {
		if(!securityService.isAdminUser(submitter) && !isRoleOfUser(submitter, roleName))
			return false;
		return aliasTable.hiddenSubalias(roleName, (byte) 1, aliasPath);
	}

	/**
	 * Besides admins, a direct member of the group may ask, as checked by isGroupOfUser.
	 */
	public boolean hiddenSubaliasGroup(String submitter, String groupName, String aliasPath) {
		if(!securityService.isAdminUser(submitter) && !isGroupOfUser(submitter, groupName))
			return false;
		return aliasTable.hiddenSubalias(groupName, (byte) 2, aliasPath);
	}


	/**
	 * Reads the user's records and does not use the result; the method returns null whether it was
	 * denied or not.
	 */
	public String refreshAliasOfUser(String submitter, String userName) {
		if(!securityService.isAdminUser(submitter) && !submitter.equalsIgnoreCase(userName))
			return null;
		aliasTable.getAliasesByPrincipal(userName, (byte) 0);
		return null;
	}

	/**
	 * Allowed for admins or direct holders of the role; it always returns null.
	 */
	public String refreshAliasOfRole(String submitter, String roleName) {
		if(!securityService.isAdminUser(submitter) && !isRoleOfUser(submitter, roleName))
			return null;
		aliasTable.getAliasesByPrincipal(roleName, (byte) 1);
		return null;
	}

	/**
	 * Allowed for admins or direct members of the group; it always returns null.
	 */
	public String refreshAliasOfGroup(String submitter, String groupName) {
		if(!securityService.isAdminUser(submitter) && !isGroupOfUser(submitter, groupName))
			return null;
		aliasTable.getAliasesByPrincipal(groupName, (byte) 2);
		return null;
	}

	/**
	 * Case-sensitive contains on the user's role names. Any exception, including an unknown user,
	 * counts as not holding the role.
	 */
	private boolean isRoleOfUser(String userName, String roleName) {
		try {
			Vector roles = securityService.getRolesNameByUser(userName);
			return roles != null && roles.contains(roleName);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Case-sensitive contains on the user's group names; any exception counts as not being a
	 * member.
	 */
	private boolean isGroupOfUser(String userName, String groupName) {
		try {
			Vector groups = securityService.getGroupsNameByUser(userName);
			return groups != null && groups.contains(groupName);
		} catch (Exception e) {
			return false;
		}
	}


	/**
	 * Scans the user's cached aliases for direct children of parentAliasPath. For paths with a '/'
	 * past index 0, the parent part is compared ignoring case. Single-level paths such as "/A"
	 * count as children of "/" only, and "/" itself is excluded. For parent "/A", "/A/B" matches
	 * and "/A/B/C" does not. Returns null when the cache is missing or empty, and an empty vector
	 * when nothing matches.
	 */
	public Vector getSubAliases(String parentAliasPath, String userName) {
		Vector subAliases = null;
		Hashtable allAliases = (Hashtable)userAliases.get(userName);
		if(allAliases != null && allAliases.size() > 0) {
			Enumeration aliasPaths = allAliases.keys();
			subAliases = new Vector();
			while(aliasPaths.hasMoreElements()) {
				ResourceAlias resAlias = (ResourceAlias)allAliases.get((String)aliasPaths.nextElement());
				String aliasPath = resAlias.aliasPath();
				if(aliasPath.lastIndexOf("/") > 0) {
					if(parentAliasPath.equalsIgnoreCase(aliasPath.substring(0, aliasPath.lastIndexOf("/"))))
						subAliases.add(resAlias);
				} else if(parentAliasPath.equals("/") && !resAlias.aliasPath().equalsIgnoreCase("/"))
					subAliases.add(resAlias);
			}

		}
		return subAliases;
	}

	/**
	 * The result always equals alias.aliasPath(); the only rewrite applies to "/", whose substring
	 * from its last '/' is "/" again.
	 */
	public String getAliasName(ResourceAlias alias) {
		String aliasName = "";
		String aliasPath = alias.aliasPath();
		if(aliasPath.equalsIgnoreCase("/"))
			aliasPath = aliasPath.substring(aliasPath.lastIndexOf("/"));
		return aliasPath;
	}

	/**
	 * Joins an alias name and a tree path with a single '/' between them. A name of "/"
	 * contributes nothing, one trailing '/' on the name is dropped, and a leading '/' is added to
	 * treePath when missing. ("/A/", "x") gives "/A/x" and ("/", "/x") gives "/x".
	 */
	public static String contentPath(String name, String treePath) {
		String concatPath = name;
		if(name.equalsIgnoreCase("/"))
			concatPath = "";
		else if(concatPath.endsWith("/"))
			concatPath = concatPath.substring(0, concatPath.length() - 1);
		if(!treePath.startsWith("/"))
			treePath = "/" + treePath;
		concatPath = concatPath + treePath;
		return concatPath;
	}

	/**
	 * Builds a display tree for one principal from the table, not the cache. Types 1 and 2 need an
	 * admin submitter, and type 0 also lets the user see their own tree. Any other type gets an
	 * empty id prefix and no privilege check. A denied or unknown principal gives null.
	 */
	public AliasTree getAliasTreeByPrincipal(final String principalName, final byte principalType, Hashtable cachedTree, String submitter) {
		String id = "";
		ResourceAlias rootAlias = null;
		ResourceAlias curAlias = null;
		boolean hasPrivilege = true;
		if(principalType == 1) {
			id = "alias_role_";
			try {
				if(securityService.getRole(principalName) == null || !securityService.isAdminUser(submitter))
					hasPrivilege = false;
			} catch (NoSuchRoleException e) {
				ServiceLogger.logError(e.getMessage(), 3);
				hasPrivilege = false;
			}
		} else if(principalType == 2) {
			id = "alias_group_";
			try {
				if(securityService.getGroup(principalName) == null || !securityService.isAdminUser(submitter))
					hasPrivilege = false;
			} catch (NoSuchGroupException e) {
				ServiceLogger.logError(e.getMessage(), 3);
				hasPrivilege = false;
			}
		} else if(principalType == 0) {
			id = "alias_user_";
			try {
				if(securityService.getUser(principalName) == null || (!securityService.isAdminUser(submitter) && !submitter.equalsIgnoreCase(principalName)))
					hasPrivilege = false;
			} catch (NoSuchUserException e) {
				ServiceLogger.logError(e.getMessage(), 3);
				hasPrivilege = false;
			}
		}
		if(!hasPrivilege)
			return null;
		AliasTree aliasTree = null;
		rootAlias = aliasTable.getRecord(principalName, principalType, "/");
		if(rootAlias != null) {
			// The node type comes from cachedTree, looked up by the root's upper-cased resource
			// path. A missing entry throws NullPointerException here, whereas addSubAliasNodes
			// catches such failures.
			String rootType = String.valueOf(((Node)cachedTree.get(rootAlias.resourcePath().toUpperCase())).getNodeType());
			aliasTree = new AliasTree(id + principalName, id + principalName, rootAlias.aliasPath(), rootAlias.aliasPath(), rootAlias.resourcePath(), rootType, String.valueOf(rootAlias.hidden()));
		} else {
			// Without a stored root, a "/" alias with an empty resource path is built in memory
			// and given node type 1. That is the type addSubAliasNodes descends into, so the
			// children of "/" are still listed.
			rootAlias = new ResourceAliasImpl(principalName, principalType, "/", "", "", false);
			aliasTree = new AliasTree(id + principalName, id + principalName, "/", "/", "", String.valueOf(1), "");
		}
		addSubAliasNodes(rootAlias, aliasTree.getRoot(), principalName, principalType, cachedTree);
		return aliasTree;
	}


	/**
	 * Works depth-first, adding each child alias of parentPath as read from the table. The node
	 * type comes from cachedTree by upper-cased resource path, defaulting to 1 when the path is
	 * empty or the lookup fails, and that failure is logged. Only type 1 children are expanded, so
	 * an alias without a resource path still shows its children. The label is element 1 of
	 * CSUtil.getLogicalFolderAndName.
	 */
	private void addSubAliasNodes(ResourceAlias parentAlias, AliasNode parentNode, String principalName, byte principalType, Hashtable cachedTree) {
		String parentPath = parentAlias.aliasPath();
		Vector subAliases = aliasTable.getAliasOfPrincipalByParent(principalName, principalType, parentPath);
		if(subAliases != null) {
			for(int i = 0;i < subAliases.size();i++) {
				ResourceAlias subAlias = (ResourceAlias)subAliases.elementAt(i);
				String resPath = subAlias.resourcePath();
				byte resType = 1;
				if(resPath != null && resPath.length() > 0)
					try {
						resType = ((Node)cachedTree.get(resPath.toUpperCase())).getNodeType();
					} catch (Exception e) {
                        ServiceLogger.logError(e.getMessage(),3);
					}
				String subAliasName = CSUtil.getLogicalFolderAndName(subAlias.aliasPath())[1];
				AliasNode newAliasNode = parentNode.addChild(subAlias.aliasPath(), subAliasName, subAlias.resourcePath(), String.valueOf(resType), String.valueOf(subAlias.hidden()));
				if(resType == 1)
					addSubAliasNodes(subAlias,newAliasNode, principalName, principalType, cachedTree);
			}
		}
	}

	/**
	 * Rewrites resource paths under a moved prefix in both the table and the cluster entries. The
	 * prefix test is case-sensitive against the upper-cased old path. For example, with old "/A"
	 * and new "/B", "/A/X" becomes "/B/X". "/AB" does not match.
	 */
	public synchronized void upgradeAbsolutePathForAlias(String oldAbsPath, String newAbsPath){
		String upperOldAbsPath = oldAbsPath.toUpperCase();
		String upperNewAbsPath = newAbsPath.toUpperCase();

		// The table is updated first. Every cluster entry is then checked against the upper-cased
		// old path, using its stored resource path exactly as stored.
		aliasTable.updateResource(oldAbsPath,newAbsPath);

		Set keys = aliasMap.entrySet();
		Iterator iterator = keys.iterator();
		while (iterator.hasNext()) {
			Map.Entry key = (Map.Entry) iterator.next();
			ResourceAlias value = (ResourceAlias) key.getValue();
			String resPath = value.resourcePath();
			if(resPath.equals(upperOldAbsPath) || resPath.startsWith(upperOldAbsPath + "/")){
				String tmp = "";
				if(resPath.equalsIgnoreCase(upperOldAbsPath)){
					tmp = upperNewAbsPath;
				}else{
					tmp = upperNewAbsPath + resPath.substring(upperOldAbsPath.length());
				}
				((ResourceAliasImpl)value).setResourcePath(tmp);
				aliasMap.put(key.getKey(), value);
			}
		}
	}

	/**
	 * Renames alias paths under oldPath for every entry in the cluster map. Each match is deleted
	 * from the table and re-added at the new path, then its value is renamed and put back. The
	 * prefix test is case-sensitive: with old "/A" and new "/B", "/A/C" becomes "/B/C" with parent
	 * "/B". A non-user alias needs an admin submitter, and the exception can come after earlier
	 * entries were already changed.
	 */
	public synchronized void upgradeAliasPath(String oldPath,String newPath,String submitter) throws NoPrivilegeException{
		Set keys = aliasMap.entrySet();
		Iterator iterator = keys.iterator();
		while (iterator.hasNext()) {
			Map.Entry key = (Map.Entry) iterator.next();
			ResourceAlias value = (ResourceAlias) key.getValue();
			String aliasPath = value.aliasPath();
			if(aliasPath.startsWith(oldPath)){
				String tmp = "";
				if(aliasPath.equalsIgnoreCase(oldPath)){
					tmp = newPath;
				}else{
					tmp = newPath + aliasPath.substring(oldPath.length());
				}
				if(!(value.principalType()==0)){
					if(!securityService.isAdminUser(submitter)){
						throw new NoPrivilegeException(630013,new String[]{submitter,oldPath},null);
					}
				}
				aliasTable.deleteRecord(value.principalName(),value.principalType(),value.aliasPath());
				String parentPath = "";
				// The parent is derived as in the set methods: "/B" has parent "/", "/B/C" has
				// parent "/B", and the root "/" keeps an empty parent.
				if(!tmp.equalsIgnoreCase("/")) {
					int lastIndex = tmp.lastIndexOf("/");
					if(lastIndex == 0)
						parentPath = "/";
					else
						parentPath = tmp.substring(0, lastIndex);
				}
				aliasTable.addRecord(value.principalName(),value.principalType(),tmp,parentPath,value.resourcePath(),value.hidden());
				((ResourceAliasImpl)value).setAliasPath(tmp);
				aliasMap.put(key.getKey(), value);
			}
		}
	}

	/**
	 * Collects the distinct user ids across all sessions of the server's session manager, so a
	 * user with several sessions appears once; the ids are compared case-sensitively.
	 */
	private Vector getOnlineUserIds() {
		Vector allUsers = new Vector();
		Enumeration userSessions = HttpUtil.getHttpRptServer().getUserSessionManager().getAllUserSessions();
		while(userSessions.hasMoreElements()) {
			UserSession userSession = (UserSession)userSessions.nextElement();
			if(!allUsers.contains(userSession.getUserID()))
				allUsers.add(userSession.getUserID());
		}
		return allUsers;
	}

}
