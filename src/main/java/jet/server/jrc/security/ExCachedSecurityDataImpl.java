/*
 * Keeps one realm's cached security data (users, roles, groups, their links, ACLs and
 * per-principal privileges) in step with security change events published on a topic built from
 * the realm name. The constructor registers this object with a subscriber and activates it, and
 * process then sends each TopicEvent, by its numeric type, to a handler that reads string
 * properties from the event's Properties payload. Removal handlers unlink a principal from every
 * cached neighbour and every cached ACL before dropping it, add handlers load it through inherited
 * lookups, and relation handlers update both ends plus an inherited relation map. Principal
 * listeners are told about organization changes and principal removals, and all state lives in the
 * inherited securityCache.
 */
package jet.server.jrc.security;

import java.security.acl.NotOwnerException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.cs.jacl.JAclEntry;
import jet.cs.jacl.JAclEntryImpl;
import jet.server.api.custom.JRCustomerException;
import jet.server.event.EventHandler;
import jet.server.event.Selector;
import jet.server.event.SelectorImpl;
import jet.server.event.Subscriber;
import jet.server.event.TopicEvent;
import jet.server.event.subscriber.SubscribeService;
import jet.server.intf.security.Group;
import jet.server.intf.security.PrincipalListener;
import jet.server.intf.security.Role;
import jet.server.intf.security.User;
import jet.server.jrc.security.admin.JOrganizationImpl;
import jet.server.jrc.security.cache.CachedSecurityDataImpl;
import jet.server.jrc.security.config.intf.SecurityProvidersManager;
import jet.server.jrc.security.custom.SecurityUtil;
import jet.server.jrc.security.event.EventUtil;
import jet.server.log.ServiceLogger;

/**
 * Event-driven cache: it adds no public lookup methods of its own but reacts to topic events by
 * editing the inherited cache, relation maps and listener list.
 */
public class ExCachedSecurityDataImpl extends CachedSecurityDataImpl implements EventHandler {

	/**
	 * Created once in the constructor and used by start, stop, isStart and teardown, so any of
	 * them called before construction finishes would see null.
	 */
	private Subscriber subscriber = null;
		
	/**
	 * Realm-specific topic name; it is kept so that the start and stop log entries can name the
	 * topic.
	 */
	String topic;
	/**
	 * Calls activate once without a guard, builds the realm's topic, subscribes to every event on
	 * it through an all-enabled selector, and then calls start if the subscriber is valid.
	 */
	public ExCachedSecurityDataImpl(String realmName
			, SecurityProvidersManager current) {
		super(realmName, current);

		subscriber = SubscribeService.newInstance().createSubscriber(this);
		try {
			subscriber.activate();
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		topic = EventUtil.createTopic(
				realmName
				, "security_event_name");
		Selector selector = new SelectorImpl(topic, 32);
		selector.enableAll();
		subscriber.addSelector(selector);
		// start returns at once when the subscriber is already active, so this call only activates
		// again when the first activation left it inactive.
		if (subscriber.isValid()) {
			start();
		}
	}
	/**
	 * Idempotent: an active subscriber is left alone, and a failed activation is logged rather
	 * than thrown, so callers cannot tell whether activation succeeded except through isStart.
	 */
	public void start() {
		if (isStart()) return;
		try {
			subscriber.activate();
			ServiceLogger.logEvent(
					5630074, topic
					, 5);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
	public boolean isStart() {
		return subscriber.isActive();
	}
	/**
	 * Mirror of start: it does nothing unless the subscriber is active, and deactivation errors
	 * are only logged.
	 */
	public void stop() {
		if (!isStart()) return;
		try {
			subscriber.deactivate();
			ServiceLogger.logEvent(
					5630075, topic
					, 5);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * Event type 0 empties the whole cache and types 1 to 8 go to the matching handler; any other
	 * type is ignored. Every handler casts the payload to Properties, so a different payload type
	 * fails with ClassCastException here.
	 */
	@Override
	public void process(TopicEvent event) {
		switch (event.getType()) {
		case 0:
			securityCache.clear();
			break;
		case 1:
			principalAdded((Properties)event.getData());
			break;
		case 2:
			principalRemoved((Properties)event.getData());
			break;
		case 3:
			relationAdded((Properties)event.getData());
			break;
		case 4:
			relationRemoved((Properties)event.getData());
			break;
		case 5:
			aclChanged((Properties)event.getData());
			break;
		case 6:
			privilegeChanged((Properties)event.getData());
			break;
		case 7:
			organizationAdded((Properties)event.getData());
			break;
		case 8:
			organizationRemoved((Properties)event.getData());
			break;
		default:
			break;
		}
	}
	
	/**
	 * 组织创建时，建立默认角色关系，重新载入管理员角色权限并通知监听器。
	 * @param data 事件属性对象
	 */
	@SuppressWarnings("unchecked")
	private void organizationAdded(Properties data) {
		// The organization name becomes the prefix of every principal it owns, joined by a
		// backslash, for example "sales" gives "sales\everyone" and "sales\admin".
		String aclName = data.getProperty(
				"security_event_para_organization");
		// Called for its effect of loading the organization; the result is discarded.
		getOrganization(aclName);
		// Makes the organization's everyone role a sub-role of the global "everyone" role.
		addSubRoleRelation(aclName + "\\" + "everyone"
				, "everyone");
		// Puts the organization's admin user into both its everyone and administrators roles, with
		// the user as the sub principal and the role as the parent.
		addRoleUserRelation(
				aclName + "\\" + "admin"
				, aclName + "\\" + "everyone");
		addRoleUserRelation(
				aclName + "\\" + "admin"
				, aclName + "\\" + "administrators");
		// Builds a synthetic principal event with type 2, the role branch of privilegeChanged, so
		// that the new administrators role's privileges are loaded into the extended ACL.
		Properties data1 = new Properties();
		data1.put("security_event_para_principal"
				, aclName + "\\" + "administrators");
		data1.put("security_event_para_principal_type"
				, String.valueOf(2));
		privilegeChanged(data1);
		for (PrincipalListener principalListener : (ArrayList<PrincipalListener>) principalListeners) {
			principalListener.addOrganization(aclName);
		}
	}
	
	/**
	 * 组织删除时，从缓存中移除该组织下的用户、角色、用户组，并通知监听器。
	 * @param data 事件属性对象
	 */
	@SuppressWarnings("unchecked")
	private void organizationRemoved(Properties data) {
		// Relies on getOrganization returning a JOrganizationImpl for this name; any other type
		// fails the cast.
		String aclName = data.getProperty(
				"security_event_para_organization");
		JOrganizationImpl organization =
			(JOrganizationImpl)getOrganization(aclName);
		// Organization user names are short, so each one is prefixed before purging, for example
		// "bob" in "sales" becomes "sales\bob".
		Vector<String> users = organization.getUsers();
		for (String user : users) {
			purgeCachedUser(aclName + "\\" + user);
		}
		// Roles and groups are matched by prefix including the backslash, so organization "sales"
		// purges "sales\x" but not "salesEU\x".
		String[] names = securityCache.getAllRoleNames();
		for (String name : names) {
			if (name.startsWith(aclName + "\\")) {
				purgeCachedRole(name);
			}
		}
		names = securityCache.getAllGroupNames();
		for (String name : names) {
			if (name.startsWith(aclName + "\\")) {
				purgeCachedGroup(name);
			}
		}
		// The organization entry is dropped only after its members are unlinked, because the user
		// list is read from that organization object.
		securityCache.removeOrganization(aclName);
		for (PrincipalListener principalListener : (ArrayList<PrincipalListener>) principalListeners) {
			principalListener.removeOrganization(aclName);
		}
	}
	/**
	 * 主体添加时，将该主体载入缓存。
	 * @param data 事件属性对象
	 */
	private void principalAdded(Properties data) {
		// A missing name or type, or a type that is not an integer, drops the event; only the
		// error from parsing is logged.
		String name = data.getProperty("security_event_para_principal");
		if (name == null) return;
		String typeStr = data.getProperty(
				"security_event_para_principal_type");
		if (typeStr == null) return;
		int type = 0;
		try {
			type = Integer.parseInt(typeStr);
		} catch (NumberFormatException nfe) {
			ServiceLogger.logError(nfe);
			return;
		}
		// Types 1, 2 and 3 mean user, role and group here, the same codes that the removal and
		// privilege handlers use.
		switch (type) {
		case 1:
			loadUser(name);
			break;
		case 2:
			loadRole(name);
			break;
		case 3:
			loadGroup(name);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called only for its effect of fetching the user through the inherited getUser; the returned
	 * object is discarded. The same holds for loadRole and loadGroup.
	 */
	private void loadUser(String name) {
		getUser(name);
	}
	
	private void loadRole(String name) {
		getRole(name);
	}
	
	private void loadGroup(String name) {

		getGroup(name);
	}
	
	/**
	 * 主体删除时，从缓存、关联关系及ACL中移除该主体，并通知监听器。
	 * @param data 事件属性对象
	 */
	@SuppressWarnings("unchecked")
	private void principalRemoved(Properties data) {
		String name = data.getProperty("security_event_para_principal");
		if (name == null) return;
		String typeStr = data.getProperty(
				"security_event_para_principal_type");
		if (typeStr == null) return;
		int type = 0;
		try {
			type = Integer.parseInt(typeStr);
		} catch (NumberFormatException nfe) {
			ServiceLogger.logError(nfe);
			return;
		}
		// For a user, purgeCachedUser already notifies listeners with type 1, so user listeners
		// receive removePrincipal from both places.
		switch (type) {
		case 1:
			purgeCachedUser(name);
			break;
		case 2:
			purgeCachedRole(name);
			break;
		case 3:
			purgeCachedGroup(name);
			break;
		default:
			break;
		}
		// Listeners are notified even when the type matched no case, using the raw parsed type.
		for (PrincipalListener principalListener : (ArrayList<PrincipalListener>) principalListeners) {
			principalListener.removePrincipal(name, type);
		}
	}
	/**
	 * Two paths: a cached user lists its own parent roles and groups, so only those are edited,
	 * while an uncached user forces a scan of every cached role and group, because only those
	 * objects still hold the link.
	 */
	@SuppressWarnings("unchecked")
	private void purgeCachedUser(String name) {
		// getQuietRole and getQuietGroup are used for the neighbours, whereas this lookup uses
		// getUser.
		User user = securityCache.getUser(name);
		if (user != null) {
			Vector<String> roleNames = user.getParentRoleNames();
			for (int k = 0; k < roleNames.size(); k++) {
				String roleName = roleNames.elementAt(k);
				Role role = securityCache.getQuietRole(roleName);
				if (role != null) {
					role.removeSubUser(name);
				}
			}
			Vector<String> groupNames = user.getGroupNames();
			for (int k = 0; k < groupNames.size(); k++) {
				String groupName = groupNames.elementAt(k);
				Group group = securityCache.getQuietGroup(groupName);
				if (group != null) {
					group.removeUser(name);
				}
			}
			// The user is removed from the cache only after its neighbours are unlinked, because
			// their names are read from the user object.
			securityCache.removeUser(name);
			for (PrincipalListener principalListener : (ArrayList<PrincipalListener>) principalListeners) {
				principalListener.removePrincipal(name, 1);
			}
		} else {
			// 用户不在缓存中时，逐个检查所有角色和用户组
			String roleNames[] = securityCache.getAllRoleNames();
			for (int k = 0; k < roleNames.length; k++) {
				String roleName = roleNames[k];
				Role role = securityCache.getQuietRole(roleName);
				if (role != null) {
					role.removeSubUser(name);
				}
			}
			String groupNames[] = securityCache.getAllGroupNames();
			for (int k = 0; k < groupNames.length; k++) {
				String groupName = groupNames[k];
				Group group = securityCache.getQuietGroup(groupName);
				if (group != null) {
					group.removeUser(name);
				}
			}
		}
		// Runs on both paths, so ACL entries are dropped even when the user was never cached.
		removeUserFromAcls(name);
	}
	/**
	 * Removes the named principal's entry, with type code 1, from every cached ACL; ACLs that are
	 * not cached are left untouched.
	 */
	private void removeUserFromAcls(String name) {
		String aclNames[] = securityCache.getAllAclNames();
		for (int k = 0; k < aclNames.length; k++) {
			String aclName = aclNames[k];
			JAcl acl = securityCache.getAcl(aclName);
			if (acl != null) {
				acl.removeJAclEntry(name, 1);
			}	
		}
	}
	@SuppressWarnings("unchecked")
	private void purgeCachedRole(String name) {
		Role role = securityCache.getRole(name);
		if (role != null) {
			Vector<String> subUserNames = role.getSubUserNames();
			for (int k = 0; k < subUserNames.size(); k++) {
				String subUserName = subUserNames.elementAt(k);
				User subUser = securityCache.getQuietUser(subUserName);
				if (subUser != null) {
					subUser.removeParentRole(name);
				}
			}
			Vector<String> groupNames = role.getGroupNames();
			for (int k = 0; k < groupNames.size(); k++) {
				String groupName = groupNames.elementAt(k);
				Group group = securityCache.getQuietGroup(groupName);
				if (group != null) {
					group.removeRole(name);
				}
			}
			Vector<String>subRoleNames = role.getSubRoleNames();
			for (int k = 0; k < subRoleNames.size(); k++) {
				String subRoleName = subRoleNames.elementAt(k);
				Role subRole = securityCache.getQuietRole(subRoleName);
				if (subRole != null) {
					subRole.removeParentRole(name);
				}
			}
			Vector<String> parentRoleNames = role.getParentRoleNames();
			for (int k = 0; k < parentRoleNames.size(); k++) {
				String parentRoleName = parentRoleNames.elementAt(k);
				Role parentRole = 
					securityCache.getQuietRole(parentRoleName);
				if (parentRole != null) {
					parentRole.removeSubRole(name);
				}
			}
			securityCache.removeRole(name);
		} else {
			// Without the role object the links are unknown, so every cached user, group and role
			// is checked, and a role is checked in both directions, since it may be the missing
			// role's parent or its child.
			String[] userNames = securityCache.getAllUserNames();
			for (int k = 0; k < userNames.length; k++) {
				String userName = userNames[k];
				User user = securityCache.getQuietUser(userName);
				if ((user != null)
						&& (user.isHaveParentRole(name))) {
					user.removeParentRole(name);
				}
			}
			String[] groupNames = securityCache.getAllGroupNames();
			for (int k = 0; k < groupNames.length; k++) {
				String groupName = groupNames[k];
				Group group = securityCache.getQuietGroup(groupName);
				if ((group != null)
						&& (group.isHaveRole(name))) {
					group.removeRole(name);
				}
			}
			String[] roleNames = securityCache.getAllRoleNames();
			for (int k = 0; k < roleNames.length; k++) {
				String roleName = roleNames[k];
				Role role1 = securityCache.getQuietRole(roleName);
				if (role1 != null) {
					if (role1.isHaveParentRole(name)) {
						role1.removeParentRole(name);
					}
					if (role1.isHaveSubRole(name)) {
						role1.removeSubRole(name);
					}
				}
			}
		}
		// Unlike purgeCachedUser, this method does not notify listeners itself; for a direct role
		// removal, principalRemoved does the notifying.
		removeRoleFromAcls(name);

	}
	/**
	 * Removes the role's entry, with type code 2, from each cached ACL.
	 */
	private void removeRoleFromAcls(String name) {
		String aclNames[] = securityCache.getAllAclNames();
		for (int k = 0; k < aclNames.length; k++) {
			String aclName = aclNames[k];
			JAcl acl = securityCache.getAcl(aclName);
			if (acl != null) {
				acl.removeJAclEntry(name, 2);
			}
		}
	}
	@SuppressWarnings("unchecked")
	private void purgeCachedGroup(String name) {
		Group group = securityCache.getGroup(name);
		if (group != null) {
			Vector<String> userNames = group.getUserNames();
			for (int k = 0; k < userNames.size(); k++) {
				String userName = userNames.elementAt(k);
				User user = securityCache.getQuietUser(userName);
				if (user != null) {
					user.removeGroup(name);
				}
			}
			Vector<String> roleNames = group.getRoleNames();
			for (int k = 0; k < roleNames.size(); k++) {
				String roleName = roleNames.elementAt(k);
				Role role = securityCache.getQuietRole(roleName);
				if (role != null) {
					role.removeGroup(name);
				}
			}
			Vector<String> subGroupNames = group.getSubGroupNames();
			for (int k = 0; k < subGroupNames.size(); k++) {
				String subName = subGroupNames.elementAt(k);
				Group subGroup = securityCache.getQuietGroup(subName);
				if (subGroup != null) {
					subGroup.removeParentGroup(name);
				}
			}
			Vector<String> parentGroupNames = 
				group.getParentGroupNames();
			for (int k = 0; k < parentGroupNames.size(); k++) {
				String parentName = parentGroupNames.elementAt(k);
				Group parentGroup = securityCache.getQuietGroup(parentName);
				if (parentGroup != null) {
					parentGroup.removeSubGroup(name);
				}
			}
			securityCache.removeGroup(name);
		} else {
			String[] userNames1 = securityCache.getAllUserNames();
			for (int k = 0; k < userNames1.length; k++) {
				String userName = userNames1[k];
				User user = securityCache.getQuietUser(userName);
				if ((user != null)
						&& (user.isHaveGroup(name))) {
					user.removeGroup(name);
				}
			}
			String[] roleNames1 = securityCache.getAllRoleNames();
			for (int k = 0; k < roleNames1.length; k++) {
				String roleName = roleNames1[k];
				Role role = securityCache.getQuietRole(roleName);
				if ((role != null)
						&& (role.isHaveGroup(name))) {
					role.removeGroup(name);
				}
			}
			String[] groupNames1 = securityCache.getAllGroupNames();
			for (int k = 0; k < groupNames1.length; k++) {
				String groupName = groupNames1[k];
				Group group1 = securityCache.getQuietGroup(groupName);
				if (group1 != null) {
					if (group1.isHaveParentGroup(name)) {
						group1.removeParentGroup(name);
					}
					if (group1.isHaveSubGroup(name)) {
						group1.removeSubGroup(name);
					}
				}
			}
		}
		removeGroupFromAcls(name);
	}
	/**
	 * Removes the group's entry, with type code 3, from each cached ACL.
	 */
	private void removeGroupFromAcls(String name) {
		String aclNames1[] = securityCache.getAllAclNames();
		for (int k = 0; k < aclNames1.length; k++) {
			String aclName = aclNames1[k];
			JAcl acl = securityCache.getAcl(aclName);
			if (acl != null) {
				acl.removeJAclEntry(name, 3);
			}
		}
	}
	
	/**
	 * 主体关系添加。
	 * @param data 事件属性对象
	 */
	private void relationAdded(Properties data) {
		// Both principal names and both types must be present and numeric, or the event is
		// dropped.
		String parentName = data.getProperty(
				"security_event_para_parent_principal");
		String name = data.getProperty(
				"security_event_para_sub_principal");
		if ((parentName == null) || (name == null)) return;
		String parentTypeStr = data.getProperty(
				"security_event_para_parent_principal_type");
		String typeStr = data.getProperty(
				"security_event_para_sub_principal_type");
		if ((parentTypeStr == null) || (typeStr == null)) return;
		int parentType = 0;
		int type = 0;
		try {
			parentType = Integer.parseInt(parentTypeStr);
			type = Integer.parseInt(typeStr);
		} catch (NumberFormatException nfe) {
			ServiceLogger.logError(nfe);
			return;
		}
		// A role parent (2) accepts user, role and group children, a group parent (3) accepts user
		// and sub-group children, and every other combination, such as a role inside a group, is
		// ignored.
		switch (parentType) {
		case 2:
			switch (type) {
			case 1:
				addRoleUserRelation(name, parentName);
				break;
			case 2:
				addSubRoleRelation(name, parentName);
				break;
			case 3:
				addRoleGroupRelation(name, parentName);
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (type) {
			case 1:
				addGroupUserRelation(name, parentName);
				break;
			case 3:
				addSubGroupRelation(name, parentName);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Arguments are (child, parent). Each end is updated only if getRole or getUser returns it,
	 * but the inherited roleUserMap entry, keyed parent then child, is always recorded.
	 */
	private void addRoleUserRelation(String name, String parentName) {
		Role role = securityCache.getRole(parentName);
		if (role != null) {
			role.addSubUser(name);
		}
		User user = securityCache.getUser(name);
		if (user != null) {
			user.addParentRole(parentName);
		}
		super.addRelation(roleUserMap, parentName, name);
	}
	
	/**
	 * Same pattern for a user inside a group, recorded in groupUserMap.
	 */
	private void addGroupUserRelation(String name, String parentName) {
		Group group = securityCache.getGroup(parentName);
		if (group != null) {
			group.addUser(name);
		}
		User user = securityCache.getUser(name);
		if (user != null) {
			user.addGroup(parentName);
		}
		super.addRelation(groupUserMap, parentName, name);
	}
	
	/**
	 * Links a group under a role: the role gains the group and the group gains the role, and the
	 * pair goes into roleGroupMap.
	 */
	private void addRoleGroupRelation(String name, String parentName) {
		Role role = securityCache.getRole(parentName);
		if (role != null) {
			role.addGroup(name);
		}
		Group group = securityCache.getGroup(name);
		if (group != null) {
			group.addRole(parentName);
		}
		super.addRelation(roleGroupMap, parentName, name);
	}

	/**
	 * Links child group name under parentName in both objects and in subGroupMap.
	 */
	private void addSubGroupRelation(String name, String parentName) {
		Group group = securityCache.getGroup(parentName);
		if (group != null) {
			group.addSubGroup(name);
		}
		Group group1 = securityCache.getGroup(name);
		if (group1 != null) {
			group1.addParentGroup(parentName);
		}
		super.addRelation(subGroupMap, parentName, name);
	}
	
	/**
	 * Links child role name under parentName in both objects and in subRoleMap.
	 */
	private void addSubRoleRelation(String name, String parentName) {
		Role role = securityCache.getRole(parentName);
		if (role != null) {
			role.addSubRole(name);
		}
		Role role1 = securityCache.getRole(name);
		if (role1 != null) {
			role1.addParentRole(parentName);
		}
		super.addRelation(subRoleMap, parentName, name);
	}
	
	/**
	 * 主体关系删除。
	 * @param data 事件属性对象
	 */
	private void relationRemoved(Properties data) {
		// Parses and dispatches exactly as relationAdded does, but each case undoes the link.
		String parentName = data.getProperty(
				"security_event_para_parent_principal");
		String name = data.getProperty(
				"security_event_para_sub_principal");
		if ((parentName == null) || (name == null)) return;
		String parentTypeStr = data.getProperty(
				"security_event_para_parent_principal_type");
		String typeStr = data.getProperty(
				"security_event_para_sub_principal_type");
		if ((parentTypeStr == null) || (typeStr == null)) return;
		int parentType = 0;
		int type = 0;
		try {
			parentType = Integer.parseInt(parentTypeStr);
			type = Integer.parseInt(typeStr);
		} catch (NumberFormatException nfe) {
			ServiceLogger.logError(nfe);
			return;
		}
		switch (parentType) {
		case 2:
			switch (type) {
			case 1:
				removeRoleUserRelation(name, parentName);
				break;
			case 2:
				removeSubRoleRelation(name, parentName);
				break;
			case 3:
				removeRoleGroupRelation(name, parentName);
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (type) {
			case 1:
				removeGroupUserRelation(name, parentName);
				break;
			case 3:
				removeSubGroupRelation(name, parentName);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reverse of addRoleUserRelation: both cached ends forget the link, and the pair is taken out
	 * of roleUserMap whether or not either end was found.
	 */
	private void removeRoleUserRelation(String name, String parentName) {
		Role role = securityCache.getRole(parentName);
		if (role != null) {
			role.removeSubUser(name);
		}
		User user = securityCache.getUser(name);
		if (user != null) {
			user.removeParentRole(parentName);
		}
		super.removeRelation(roleUserMap, parentName, name);
	}
	/**
	 * Reverse of addGroupUserRelation, covering both ends and groupUserMap.
	 */
	private void removeGroupUserRelation(String name, String parentName) {
		Group group = securityCache.getGroup(parentName);
		if (group != null) {
			group.removeUser(name);
		}
		User user = securityCache.getUser(name);
		if (user != null) {
			user.removeGroup(parentName);
		}
		super.removeRelation(groupUserMap, parentName, name);
	}
	/**
	 * Reverse of addRoleGroupRelation; here the group side is updated before the role side, and
	 * the order does not matter since each end is edited on its own.
	 */
	private void removeRoleGroupRelation(String name, String parentName) {
		Group group = securityCache.getGroup(name);
		if (group != null) {
			group.removeRole(parentName);
		}
		Role role = securityCache.getRole(parentName);
		if (role != null) {
			role.removeGroup(name);
		}
		super.removeRelation(roleGroupMap, parentName, name);
	}
	/**
	 * Reverse of addSubGroupRelation, covering both groups and subGroupMap.
	 */
	private void removeSubGroupRelation(String name, String parentName) {
		Group group = securityCache.getGroup(name);
		if (group != null) {
			group.removeParentGroup(parentName);
		}
		Group group1 = securityCache.getGroup(parentName);
		if (group1 != null) {
			group1.removeSubGroup(name);
		}
		super.removeRelation(subGroupMap, parentName, name);
	}
	/**
	 * Reverse of addSubRoleRelation, covering both roles and subRoleMap.
	 */
	private void removeSubRoleRelation(String name, String parentName) {
		Role role = securityCache.getRole(name);
		if (role != null) {
			role.removeParentRole(parentName);
		}
		Role role1 = securityCache.getRole(parentName);
		if (role1 != null) {
			role1.removeSubRole(name);
		}
		super.removeRelation(subRoleMap, parentName, name);
	}
	
	/**
	 * 删除当前ACL服务区域中的缓存ACL，然后重新载入。
	 * @param data 事件属性
	 */
	private void aclChanged(Properties data) {
		String path = data.getProperty(
				"security_event_para_resource_path");
		String versionStr = data.getProperty(
				"security_event_para_version_number");
		// The ACL is identified by resource path plus version number, and both must be present and
		// the version numeric.
		if ((path == null) || (versionStr == null)) return;
		int version = -1;
		try {
			version = Integer.parseInt(versionStr);
		} catch (NumberFormatException nfe) {
			ServiceLogger.logError(
					nfe, 3);
			return;
		}
		// The cached entry is removed before getAcl so that the lookup does not find the old ACL
		// and loads it again instead.
		String aclName = SecurityUtil.createAclName(path, version);
		if (securityCache.getAcl(aclName) != null) {
			securityCache.removeAcl(aclName);
		}
		getAcl(path, version);		
	}
	
	/**
	 * 主体权限变化时，重新载入该主体的权限。
	 * @param data 事件属性对象
	 */
	private void privilegeChanged(Properties data) {
		// Dispatches on principal type to one of three reload methods, each of which rebuilds that
		// principal's entry in the extended ACL.
		String name = data.getProperty("security_event_para_principal");
		if (name == null) return;
		String typeStr = data.getProperty(
				"security_event_para_principal_type");
		if (typeStr == null) return;
		int type = 0;
		try {
			type = Integer.parseInt(typeStr);
		} catch (NumberFormatException nfe) {
			ServiceLogger.logError(nfe);
			return;
		}
		switch (type) {
		case 1:
			reloadUserPrivileges(name);
			break;
		case 2:
			reloadRolePrivileges(name);
			break;
		case 3:
			reloadGroupPrivileges(name);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 重新从用户权限提供者获取用户权限，并更新Acl中的AclEntry。
	 * @param name 用户名
	 */
	@SuppressWarnings("unchecked")
	private void reloadUserPrivileges(String name) {
		// The provider returns privileges for the whole realm, keyed by principal name; a provider
		// error is logged and leaves the map null.
		Hashtable<String, String[]> userPrivileges = null;
		try {
			userPrivileges = 
				userPrivilegeProvider.getUserPrivileges(realmName);
		} catch (JRCustomerException sqlException) {
			ServiceLogger.logError(sqlException);
		}
		// getUser runs before the null checks, so the user is still looked up when the provider
		// failed, and an unknown user or a missing map ends the method here.
		BaseUser user = getUser(name);
		if (user == null) return;
		if (userPrivileges == null) return;
		JAcl extendAcl = securityCache.getExtendAcl();
		// When no extended ACL is cached, getExtendAcl is called instead and the per-user rebuild
		// is skipped.
		if (extendAcl == null) {
			getExtendAcl();
			return;
		}
		// Existing entries for this user are removed before the new one is added, so privileges
		// that the provider no longer returns disappear.
		extendAcl.removeJAclEntry(user, true);
		Enumeration<String> names = userPrivileges.keys();
		while (names.hasMoreElements()) {
			String userName = names.nextElement();
			// The lookup uses the target name rather than the key; it only matters on the
			// iteration where the key equals that name, which is the only one that adds an entry.
			String privilegeNames[] = userPrivileges.get(name);
			if (userName.equals(name)) {
				JAclEntry aclEntry = new JAclEntryImpl(name, this);
				aclEntry.setPrincipal(user);
				// Privilege names become a code through PermissionUtil, and that code is applied
				// to a fresh entry whose principal is the user.
				aclEntry = PermissionUtil.addPrivilegeToAclEntry(aclEntry
						, PermissionUtil.getPrivilegesCodeFromPrivilegeNames(privilegeNames));
				try {
					// A NotOwnerException is logged at level 3, and the old entry has already been
					// removed at that point.
					extendAcl.addEntry(user, aclEntry);
				} catch(NotOwnerException notOwnerException) {
					ServiceLogger.logError(
							notOwnerException, 3);
				}
			}
		}
	}
	
	/**
	 * 重新从角色权限提供者获取角色权限，并更新Acl中的AclEntry。
	 * @param name 角色名
	 */
	@SuppressWarnings("unchecked")
	private void reloadRolePrivileges(String name) {
		// Role version of reloadUserPrivileges: it fetches realm-wide role privileges, clears this
		// role's entries in the extended ACL and adds one rebuilt entry if the role's name is a
		// key.
		Hashtable<String, String[]> rolePrivileges = null;
		try {
			rolePrivileges = 
				rolePrivilegeProvider.getRolePrivileges(realmName);
		} catch (JRCustomerException sqlException) {
			ServiceLogger.logError(sqlException);
		}
		BaseRole role = getRole(name);
		if (role == null) return;
		if (rolePrivileges == null) return;
		JAcl extendAcl = securityCache.getExtendAcl();
		if (extendAcl == null) {
			getExtendAcl();
			return;
		}
		extendAcl.removeJAclEntry(role, true);
		Enumeration<String> names = rolePrivileges.keys();
		while (names.hasMoreElements()) {
			String roleName = names.nextElement();
			String privilegeNames[] = rolePrivileges.get(name);
			if (roleName.equals(name)) {
				JAclEntry aclEntry = new JAclEntryImpl(name, this);
				aclEntry.setPrincipal(role);
				aclEntry = PermissionUtil.addPrivilegeToAclEntry(aclEntry
						, PermissionUtil.getPrivilegesCodeFromPrivilegeNames(privilegeNames));
				try {
					extendAcl.addEntry(role, aclEntry);
				} catch(NotOwnerException notOwnerException) {
					ServiceLogger.logError(
							notOwnerException, 3);
				}
			}
		}
	}
	
	/**
	 * 重新从用户组权限提供者获取用户组权限，并更新Acl中的AclEntry。
	 * @param name 用户组名
	 */
	@SuppressWarnings("unchecked")
	private void reloadGroupPrivileges(String name) {
		// Group version of reloadUserPrivileges, working with the group provider and a BaseGroup
		// principal.
		Hashtable<String, String[]> groupPrivileges = null;
		try {
			groupPrivileges = 
				groupPrivilegeProvider.getGroupPrivileges(realmName);
		} catch (JRCustomerException sqlException) {
			ServiceLogger.logError(sqlException);
		}
		BaseGroup group = getGroup(name);
		if (group == null) return;
		if (groupPrivileges == null) return;
		JAcl extendAcl = securityCache.getExtendAcl();
		if (extendAcl == null) {
			getExtendAcl();
			return;
		}
		extendAcl.removeJAclEntry(group, true);
		Enumeration<String> names = groupPrivileges.keys();
		while (names.hasMoreElements()) {
			String groupName = names.nextElement();
			String privilegeNames[] = groupPrivileges.get(name);
			if (groupName.equals(name)) {
				JAclEntry aclEntry = new JAclEntryImpl(name, this);
				aclEntry.setPrincipal(group);
				aclEntry = PermissionUtil.addPrivilegeToAclEntry(aclEntry
						, PermissionUtil.getPrivilegesCodeFromPrivilegeNames(privilegeNames));
				try {
					extendAcl.addEntry(group, aclEntry);
				} catch(NotOwnerException notOwnerException) {
					ServiceLogger.logError(
							notOwnerException, 3);
				}
			}
		}
	}

	/**
	 * The subscriber is destroyed before the cache is cleared and disposed; after this the object
	 * should not handle events or serve lookups.
	 */
	public void destory() {
		subscriber.destroy();
		securityCache.clear();
		securityCache.dispose();
	}
	/**
	 * Repeats the destory teardown during finalization, so objects that already ran destory go
	 * through the same calls a second time before super.finalize.
	 */
	@Override
	protected void finalize() throws Throwable {
		subscriber.destroy();
		securityCache.clear();
		securityCache.dispose();
		super.finalize();
	}
	
}
