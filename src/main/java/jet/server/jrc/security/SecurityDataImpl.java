/*
 * Loads the server's security model (users, roles, groups and their access-control lists) from
 * database tables into in-memory hashtables keyed by name, and answers lookups from those maps.
 * Each constructor follows a fixed order: obtain the tables, create any missing built-in users,
 * roles and default ACL rows, read the profile link tables, turn records into user, role and group
 * objects with their links attached, then build the ACLs, which look principals up in those maps.
 * Administrator checks walk a user's groups, parent groups, roles and parent roles upward by name.
 * The maps are filled at construction and returned directly by the HT getters.
 */
package jet.server.jrc.security;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.cs.jacl.JAclEntry;
import jet.cs.jacl.JAclEntryImpl;
import jet.cs.jacl.JAclImpl;
import jet.server.api.admin.security.JOrganization;
import jet.server.api.db.Database;
import jet.server.api.exception.NoSuchUserException;
import jet.server.db.UpdateDetailsTableImpl;
import jet.server.db.security2.AclEntryRecord;
import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.AclEntryTableImpl;
import jet.server.db.security2.AclRecord;
import jet.server.db.security2.AclTable;
import jet.server.db.security2.AclTableImpl;
import jet.server.db.security2.ExtendAclEntryRecord;
import jet.server.db.security2.ExtendAclEntryTable;
import jet.server.db.security2.ExtendAclEntryTableImpl;
import jet.server.db.security2.GUProfileTable;
import jet.server.db.security2.GUProfileTableImpl;
import jet.server.db.security2.GroupProfileTable;
import jet.server.db.security2.GroupProfileTableImpl;
import jet.server.db.security2.GroupRecord;
import jet.server.db.security2.GroupTable;
import jet.server.db.security2.GroupTableImpl;
import jet.server.db.security2.RGProfileTable;
import jet.server.db.security2.RGProfileTableImpl;
import jet.server.db.security2.RoleProfileTable;
import jet.server.db.security2.RoleProfileTableImpl;
import jet.server.db.security2.RoleRecord;
import jet.server.db.security2.RoleTable;
import jet.server.db.security2.RoleTableImpl;
import jet.server.db.security2.UserProfileTable;
import jet.server.db.security2.UserProfileTableImpl;
import jet.server.db.security2.UserRecord;
import jet.server.db.security2.UserTable;
import jet.server.db.security2.UserTableImpl;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.User;
import jet.server.jrc.JRDataService;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

public class SecurityDataImpl implements ExSecurityData
{
	/**
	 * Plain-text value the guest account's stored password is encoded from when the built-in guest
	 * user is created.
	 */
	public final static String NULL_PASSWORD = "NullPassword.mirevo";


	/**
	 * Source of the table objects for the service-based constructor; it stays null when the
	 * Database constructor is used.
	 */
	JRDataService dataService = null;

	//Tables instances
	private UserTable userTable = null;
	/**
	 * Table handles are set once by one of the initTables overloads and then shared by every load
	 * and ensure step below.
	 */
	private UserProfileTable userProfileTable = null;
	private RoleTable roleTable = null;
	private AclTable aclTable = null;
	private AclEntryTable aclEntryTable = null;
	private RoleProfileTable roleProfileTable = null;
	private GroupTable groupTable = null;
	private GroupProfileTable groupProfileTable = null;
	private RGProfileTable rgProfileTable = null;
	private GUProfileTable guProfileTable = null;
	//Internal Hashtables for Profile data manipulation
	private Hashtable userParentRoles = new Hashtable();
	private Hashtable userGroups = new Hashtable();
	private Hashtable roleSubUsers = new Hashtable();
	private Hashtable roleGroups = new Hashtable();
	private Hashtable roleSubRoles = new Hashtable();
	private Hashtable roleParentRoles = new Hashtable();
	private Hashtable groupUsers = new Hashtable();
	private Hashtable groupRoles = new Hashtable();
	private Hashtable groupSubGroups = new Hashtable();
	private Hashtable groupParentGroups = new Hashtable();

	//Internal Hashtables(containers) for 3 major objects
	private Hashtable users = new Hashtable();
	private Hashtable roles = new Hashtable();
	private Hashtable groups = new Hashtable();

	/**
	 * ACLs keyed by their ID in string form, exactly as the ACL table returned it.
	 */
	private Hashtable acls = new Hashtable();

	private ExtendAclEntryTable extendAclEntryTable = null;
	/**
	 * Single ACL built from the extend-ACL entry table; it is rebuilt each time initExtendAcl
	 * runs.
	 */
	private JAcl extendAcl = null;

	/**
	 * ID of the ACL row named "defaultAcl", set by ensureDefaultAcl whether the row already
	 * existed or was just added.
	 */
	public int defaultAclID;

	/**
	 * The ensure steps run before loadProfiles and the populate steps, so rows they add are among
	 * the records loaded. Principals are populated before ensureAdminExtendAcls, which scans the
	 * user and role maps, and before loadAcls, which drops entries whose principal is not in those
	 * maps.
	 */
	public SecurityDataImpl(JRDataService ds)
	{
		dataService = ds;
		//build all tables
		initTables();

		ensureBuiltinUsers();
		ensureBuiltinRoles();

		ensureDefaultAcl();

		//build all Profiles hashtables from database
		loadProfiles();

		//build current user table from database
		populateUsers();

		//build current role table from database
		populateRoles();

		//build current group table from database
		populateGroups();

        //ensure all admin users/roles have extendAcls info.
		ensureAdminExtendAcls();

		//build current acls info from database
		loadAcls();
	}

	/**
	 * Same sequence without populateGroups and ensureAdminExtendAcls, so the groups map stays
	 * empty here and buildAcl skips every entry whose principal type is a group.
	 */
	public SecurityDataImpl(Database db)
	{
		//build all tables
		initTables(db);

		ensureBuiltinUsers();
		ensureBuiltinRoles();

		ensureDefaultAcl();

		//build all Profiles hashtables from database
		loadProfiles();

		//build current user table from database
		populateUsers();

		//build current role table from database
		populateRoles();

		//build current acls info from database
		loadAcls();
	}

	/**
	 * All tables built here share one UpdateDetailsTableImpl instance created from the same
	 * database.
	 */
	private void initTables(Database db)
	{
		UpdateDetailsTableImpl udt = UpdateDetailsTableImpl.newInstance(db);
		userTable = UserTableImpl.newInstance(db, udt);
		userProfileTable = UserProfileTableImpl.newInstance(db, udt);
		roleTable = RoleTableImpl.newInstance(db, udt);
		aclTable = AclTableImpl.newInstance(db, udt);
		aclEntryTable = AclEntryTableImpl.newInstance(db, udt);
		groupTable = GroupTableImpl.newInstance(db, udt);
		groupProfileTable = GroupProfileTableImpl.newInstance(db, udt);
		rgProfileTable = RGProfileTableImpl.newInstance(db, udt);
		guProfileTable = GUProfileTableImpl.newInstance(db, udt);
		roleProfileTable = RoleProfileTableImpl.newInstance(db, udt);
		extendAclEntryTable = ExtendAclEntryTableImpl.newInstance(db, udt);
	}

	private void initTables()
	{
		userTable = dataService.getUserTable();
		userProfileTable = dataService.getUserProfileTable();
		roleTable = dataService.getRoleTable();
		aclTable = dataService.getAclTable();
		aclEntryTable = dataService.getAclEntryTable();
		groupTable = dataService.getGroupTable();
		groupProfileTable = dataService.getGroupProfileTable();
		rgProfileTable = dataService.getRGProfileTable();
		guProfileTable = dataService.getGUProfileTable();
		roleProfileTable = dataService.getRoleProfileTable();
		extendAclEntryTable = dataService.getExtendAclEntryTable();
	}

	/**
	 * Returns the live internal map, so changes made through it are seen by every lookup in this
	 * object.
	 */
	public Hashtable getUsersHT()
	{
		return users;
	}

	public Hashtable getRolesHT()
	{
		return roles;
	}

	public Hashtable getAclsHT()
	{
		return acls;
	}

	public Hashtable getGroupsHT()
	{
		return groups;
	}

	/**
	 * Each profile table returns a pair of maps that index the same links from both sides. For
	 * example, the user-profile pair is user to parent roles and role to sub-users. Index 0 and
	 * index 1 are assigned to the matching forward and reverse fields.
	 */
	private void loadProfiles()
	{
		Hashtable[] entries = userProfileTable.getAllRecords();
		userParentRoles = entries[0];
		roleSubUsers = entries[1];

		Hashtable[] entries1 = roleProfileTable.getAllRecords();
		roleSubRoles = entries1[0];
		roleParentRoles = entries1[1];

		Hashtable[] entries2 = rgProfileTable.getAllRecords();
		roleGroups = entries2[0];
		groupRoles = entries2[1];

		Hashtable[] entries3 = guProfileTable.getAllRecords();
		groupUsers = entries3[0];
		userGroups = entries3[1];

		Hashtable[] entries4 = groupProfileTable.getAllRecords();
		groupSubGroups = entries4[0];
		groupParentGroups = entries4[1];
	}

	/**
	 * findUserByName reads the user table directly, because the users map is still empty when this
	 * runs; a NoSuchUserException is the signal to insert the record.
	 */
	private void ensureBuiltinUsers()
	{
		//look for builtin "admin" user, if not there, add it
		try
		{
			findUserByName("admin");
		}
		catch(NoSuchUserException nsue)
		{
			userTable.addRecord( "admin", "admin", "SystemBuild", "",
			                     new java.util.Date(System.currentTimeMillis()),
			                     ServerUtil.encode("admin"), true, true,
			                     6, new java.util.Date(System.currentTimeMillis()), true, 30,
			                     false, true, true, true, true, false,
			                     0, 0);
		}
		// Same check for the guest account, whose password is encoded from NULL_PASSWORD rather
		// than from the user name.
		try
		{
			findUserByName("guest");
		}
		catch(NoSuchUserException nsue)
		{
			userTable.addRecord( "guest", "guest", "SystemBuild", "",
			                     new java.util.Date(System.currentTimeMillis()),
			                     ServerUtil.encode(NULL_PASSWORD), true, true,
			                     6, new java.util.Date(System.currentTimeMillis()), true, 30,
			                     false, true, true, true, true, false,
			                     0, 0);
		}
	}

	/**
	 * Each user record becomes a User carrying its parent-role and group names from the profile
	 * maps. A user with no profile entries gets neither list filled, and a later record with the
	 * same name would replace the earlier one in the map.
	 */
	private void populateUsers()
	{
		UserRecord uRecord = null;
		User user = null;
		String name = null;
		Vector parentRoles = null;
		Vector groups1 = null;


		for (Enumeration e = userTable.getAllUsers().elements(); e.hasMoreElements() ;)
		{
			uRecord = (UserRecord)e.nextElement();
			user = toUser(uRecord);
			name = user.getName();

			//add parentRole info
			parentRoles = (Vector)userParentRoles.get(name);
			if(null != parentRoles)
			{
				for(int i = 0; i < parentRoles.size(); i++)
					user.addParentRole((String)parentRoles.elementAt(i));
			}

			//add group info
			groups1 = (Vector)userGroups.get(name);
			if(null != groups1)
			{
				for(int i = 0; i < groups1.size(); i++)
					user.addGroup((String)groups1.elementAt(i));
			}
			users.put(name, user);
		}

	}

	/**
	 * Copies record fields into a new UserImpl; link lists are added by the caller.
	 */
	private User toUser(UserRecord uRecord)
	{
		User user = new UserImpl();

		user.setName(uRecord.getName());
		user.setFullName(uRecord.getFullName());
		user.setDescription(uRecord.getDescription());
		user.setEmail(uRecord.getEmail());
		user.setBuildin(uRecord.isBuiltin());
		user.setPassword(uRecord.getPassword());
		user.setEnableNullPS(uRecord.isEnableNullPS());
		user.setMinPSLength(uRecord.getMinPSLength());
		user.setNeverExpire(uRecord.isNeverExpire());
		user.setLastModifyTime(uRecord.getLastModifyTime());
		user.setExpireTime(uRecord.getExpireTime());
		user.setAccountDisable(uRecord.isAccountDisable());
		user.setAccessEventSuc(uRecord.isAccessedEventSuc());
		user.setAccessEventFail(uRecord.isAccessedEventFail());
		user.setManagementEventSuc(uRecord.isManagementEventSuc());
		user.setManagementEventFail(uRecord.isManagementEventFail());
		user.setNoAudit(uRecord.isNoAudit());
		user.setAuthType(uRecord.getAuthType());
		user.setLdapType(uRecord.getLdapType());

		return user;
	}

	/**
	 * Builds a detached UserImpl from the table record and does not consult or change the users
	 * map. Callers treat the exception as meaning the name is absent.
	 */
	private User findUserByName(String userName) throws NoSuchUserException
	{
		UserRecord uRecord = userTable.getUserRecordbyUN(userName);
		if(uRecord == null)
			throw new NoSuchUserException(630003, new String[]{userName}, null);
		UserImpl user = new UserImpl();
		user.setName(uRecord.getName());
		user.setFullName(uRecord.getFullName());
		user.setDescription(uRecord.getDescription());
		user.setEmail(uRecord.getEmail());
		user.setPassword(uRecord.getPassword());
		user.setCreateTime(uRecord.getCreateTime());
		user.setBuildin(uRecord.isBuiltin());
		user.setEnableNullPS(uRecord.isEnableNullPS());
		user.setMinPSLength(uRecord.getMinPSLength());
		user.setNeverExpire(uRecord.isNeverExpire());
		user.setLastModifyTime(uRecord.getLastModifyTime());
		user.setExpireTime(uRecord.getExpireTime());
		user.setAccountDisable(uRecord.isAccountDisable());
		user.setAccessEventSuc(uRecord.isAccessedEventSuc());
		user.setAccessEventFail(uRecord.isAccessedEventFail());
		user.setManagementEventSuc(uRecord.isManagementEventSuc());
		user.setManagementEventFail(uRecord.isManagementEventFail());
		user.setNoAudit(uRecord.isNoAudit());
		user.setAuthType(uRecord.getAuthType());
		user.setLdapType(uRecord.getLdapType());

		return user;
	}

	/**
	 * The administrators role is added if missing. The everyone role's links for guest and admin
	 * are only checked when that role itself has to be created, while admin's link to
	 * administrators is checked on every start.
	 */
	private void ensureBuiltinRoles()
	{
		//look for builtin role administrators, if not there, add it
		if (null == roleTable.getRole("administrators"))
			roleTable.addRecord("administrators", true, "SystemBuild", 0);

		//look for builtin role everyone, if not there, add it
		if( null == roleTable.getRole("everyone"))
		{
			roleTable.addRecord("everyone", true, "SystemBuild", 0);
			//make sure everyone user-role profile info in place
			if(null == userProfileTable.getRecord("guest", "everyone"))
				userProfileTable.addRecord("guest", "everyone");
			if(null == userProfileTable.getRecord("admin", "everyone"))
				userProfileTable.addRecord("admin", "everyone");
		}
		//make sure builtin admin user parentRoles profile info has "administrators" role
		if(null == userProfileTable.getRecord("admin", "administrators"))
			userProfileTable.addRecord("admin", "administrators");
	}

	/**
	 * Mirrors populateUsers for roles: sub-users, groups, sub-roles and parent roles come from the
	 * four role-keyed profile maps, and a missing key means an empty list.
	 */
	private void populateRoles()
	{
		Role role = null;
		RoleRecord rRecord = null;
		String roleName = null;
		Vector subusers = null;
		Vector groups = null;
		Vector subroles = null;
		Vector parentRoles = null;

		for (Enumeration e = roleTable.getAllRoles().elements(); e.hasMoreElements() ;)
		{
			rRecord = (RoleRecord)e.nextElement();
			role = toRole(rRecord);
			roleName = role.getName();

			//add subUser info
			subusers = (Vector)roleSubUsers.get(roleName);
			if(null != subusers)
			{
				for(int i = 0; i < subusers.size(); i++)
					role.addSubUser((String)subusers.get(i));
			}

			//add group info
			groups = (Vector)roleGroups.get(roleName);
			if(null != groups)
			{
				for(int i = 0; i < groups.size(); i++)
					role.addGroup((String)groups.elementAt(i));
			}

			//add subRole info
			subroles = (Vector)roleSubRoles.get(roleName);
			if(null != subroles)
			{
				for(int i = 0; i < subroles.size(); i++)
					role.addSubRole((String)subroles.get(i));
			}

			//add parentRole info
			parentRoles = (Vector)roleParentRoles.get(roleName);
			if(null != parentRoles)
			{
				for(int i = 0; i < parentRoles.size(); i++)
					role.addParentRole((String)parentRoles.get(i));
			}
			roles.put(roleName, role);
		}

	}

	private Role toRole(RoleRecord rRecord)
	{
		Role role = new RoleImpl( rRecord.getName(), rRecord.isBuiltin(),
		                          rRecord.getDescription(), rRecord.getType() );
		return role;
	}

	/**
	 * Mirrors populateRoles for groups, using the group-keyed profile maps for users, roles,
	 * sub-groups and parent groups.
	 */
	private void populateGroups()
	{
		Group group = null;
		GroupRecord rRecord = null;
		String groupName = null;
		Vector users = null;
		Vector roles = null;
		Vector subGroups = null;
		Vector parentGroups = null;

		for (Enumeration e = groupTable.getAllGroups().elements(); e.hasMoreElements() ;)
		{
			rRecord = (GroupRecord)e.nextElement();
			group = toGroup(rRecord);
			groupName = group.getName();

			//add user info
			users = (Vector)groupUsers.get(groupName);
			if(null != users)
			{
				for(int i = 0; i < users.size(); i++)
					group.addUser((String)users.get(i));
			}

			//add role info
			roles = (Vector)groupRoles.get(groupName);
			if(null != roles)
			{
				for(int i = 0; i < roles.size(); i++)
					group.addRole((String)roles.elementAt(i));
			}

			//add subGroup info
			subGroups = (Vector)groupSubGroups.get(groupName);
			if(null != subGroups)
			{
				for(int i = 0; i < subGroups.size(); i++)
					group.addSubGroup((String)subGroups.elementAt(i));
			}

			//add parentGroup info
			parentGroups = (Vector)groupParentGroups.get(groupName);
			if(null != parentGroups)
			{
				for(int i = 0; i < parentGroups.size(); i++)
					group.addParentGroup((String)parentGroups.elementAt(i));
			}
			groups.put(groupName, group);
		}

	}

	private Group toGroup(GroupRecord gRecord)
	{
		Group group = new GroupImpl( gRecord.getName(), gRecord.isBuiltin(),
		                             gRecord.getDescription(), gRecord.getType() );
		return group;
	}
	/**
	 * Returns null for an unknown name or for a name looked up before populateRoles has run.
	 */
	public BaseRole getRole(String arg0)
	{
		return (BaseRole)roles.get(arg0);
	}

	public BaseUser getUser(String arg0)
	{
		return (BaseUser)users.get(arg0);
	}

	/**
	 * A new default ACL receives one entry for "everyone" with principal type 2, which buildAcl
	 * treats as a role, so that entry resolves only if the everyone role is loaded.
	 */
	private void ensureDefaultAcl()
	{
		//	check whether there is a defaultAcl, if not, add the defaultAcl
		AclRecord aRecord = aclTable.getRecordByName("defaultAcl");

		if (null == aRecord)
		{
			//add defaultAcl
			aRecord = aclTable.addRecord("defaultAcl", "System", new java.util.Date(System.currentTimeMillis()), false);
			defaultAclID = aRecord.getID();
			//add everyone aclentry for this defaultAcl
			aclEntryTable.addRecord(defaultAclID, (byte)0x02, "everyone", true, 0x03);
		}
		else
		{
			defaultAclID = aRecord.getID();
		}
	}

	/**
	 * A null ID list leaves acls empty and also skips initExtendAcl, so extendAcl then stays null.
	 */
	private void loadAcls()
	{
		Vector vAclID = aclTable.getAllAclID();

		if (null == vAclID)
			return;

		for (Enumeration ep = vAclID.elements(); ep.hasMoreElements(); )
		{
			// IDs arrive as strings; one that does not parse is logged and skipped, while the
			// valid ones are still loaded.
			String s = (String)ep.nextElement();
			int id = 0;

			try
			{
				id = Integer.parseInt(s);
			}
			catch (NumberFormatException e)
			{
				ServiceLogger.logError(e);
				continue;
			}

			JAcl acl = buildAcl(id);

			if (null == acl)
				continue;

			// Keyed by the original string, so "7" and "07" would be separate keys even though
			// both parse to 7.
			acls.put(s, acl);
		}

		initExtendAcl();
	}

	public JAcl initExtendAcl()
	{
		extendAcl = buildExtendAcl();
		return extendAcl;
	}

	/**
	 * Returns null only when no ACL row has the ID. With a row but no entry records the ACL is
	 * returned empty. Entries whose principal name is not found in the matching map are dropped
	 * without logging.
	 */
	private JAcl buildAcl(int id)
	{
		Vector aclEntryRecords = aclEntryTable.getAclEntryRecords(id);

		AclRecord aRecord = aclTable.getRecordByID(id);

		if (null == aRecord)
			return null;

		String name = aRecord.getName();

		JAcl acl = new JAclImpl(name, this);

		if (null == aclEntryRecords)
		{
			return acl;
		}

		Enumeration enum2 = aclEntryRecords.elements();

		while (enum2.hasMoreElements())
		{
			AclEntryRecord aeRecord = (AclEntryRecord)enum2.nextElement();

			int intPermis = aeRecord.getPermissions();
			boolean positive = aeRecord.isPositive();
			byte pType = aeRecord.getPrincipalType();
			String pName = aeRecord.getPrincipalName();

			// The entry is named after the principal, and the negative flag is set before
			// permissions are added from the stored integer.
			JAclEntry entryName = new JAclEntryImpl(pName, this);
			if (!positive)
			{
				entryName.setNegativePermissions();
			}

			//principal type: 1 user, 2 role, anything else group
			if (pType == 1)
			{
				BaseUser user = getUser(pName);
				if (null == user)
					continue;
				entryName.setPrincipal(user);
			}
			else if (pType == 2)
			{
				BaseRole role = getRole(pName);
				if (null == role)
					continue;
				entryName.setPrincipal(role);
			}
			else
			{//group
				BaseGroup group = getGroup(pName);
				if (null == group)
					continue;
				entryName.setPrincipal(group);
			}

			// Entries are added with a null caller principal; if JAclImpl rejects that with
			// NotOwnerException, the error is logged and only that entry is lost.
			java.security.Principal user = null;
			JAclEntry entry = PermissionUtil.addPermissionToAclEntry(entryName, intPermis);
			try
			{
				acl.addEntry(user, entry);
			}
			catch (java.security.acl.NotOwnerException noe)
			{
				ServiceLogger.logError(noe);
			}
		}

		return acl;
	}

	public UserTable getUserTable()
	{
		return userTable;
	}
	public UserProfileTable getUserProfileTable()
	{
		return userProfileTable;
	}
	public RoleTable getRoleTable()
	{
		return roleTable;
	}
	public AclTable getAclTable()
	{
		return aclTable;
	}
	public AclEntryTable getAclEntryTable()
	{
		return aclEntryTable;
	}
	public RoleProfileTable getRoleProfileTable()
	{
		return roleProfileTable;
	}
	public ExtendAclEntryTable getExtendAclEntryTable()
	{
		return extendAclEntryTable;
	}

	/**
	 * Returns an empty Vector rather than null when the caller is unknown or not an administrator.
	 */
	public Vector getAllUsers(String userName)
	{
		Vector vUsers = new Vector();

		if (isAdminUser(userName))
		{
			for (Enumeration ep = users.elements(); ep.hasMoreElements(); )
			{
				vUsers.add(ep.nextElement());
			}
		}
		return vUsers;
	}

	public Vector getAllRoles(String userName)
	{
		Vector vRoles = new Vector();

		if (isAdminUser(userName))
		{
			for (Enumeration e = roles.elements(); e.hasMoreElements(); )
			{
				vRoles.add(e.nextElement());
			}
		}
		return vRoles;
	}

	/**
	 * An unknown user name is logged and treated as not an administrator. The ancestor list may
	 * repeat names, since only membership is tested.
	 */
	private boolean isAdminUser(String userName)
	{
		Vector vRoles = null;

		try
		{
			vRoles = collectAncestorNames(userName);
		}
		catch (NoSuchUserException e)
		{
			ServiceLogger.logError(e);
			return false;
		}

		if (vRoles.contains("administrators"))
			return true;

		return false;
	}

	/**
	 * Collects every role reachable from the user: roles of its groups and of those groups' parent
	 * groups, then its direct parent roles. Each role found is followed by its parent-role chain.
	 * For example, a user in group G, where G has role R and R has parent "administrators", yields
	 * [R, administrators].
	 */
	private Vector collectAncestorNames(String userName) throws NoSuchUserException
	{
		Vector vAncestorName = new Vector();

		BaseUser user = getUser(userName);

		if (null == user)
			throw new NoSuchUserException(630003, new String[] {userName}, null);

		Vector vGroups = user.getGroupNames();
		Vector vParentRoles = user.getParentRoleNames();

		for (Enumeration e = vGroups.elements(); e.hasMoreElements();)
		{
			addGroupRoles((String)e.nextElement(), vAncestorName);
		}
		for (Enumeration roles = vParentRoles.elements(); roles.hasMoreElements();)
		{
			String parentRole = (String)roles.nextElement();
	    	vAncestorName.add(parentRole);
	    	addParentRoles(parentRole, vAncestorName);
		}

		return vAncestorName;
	}

	/**
	 * Appends each parent name before recursing into it, giving a depth-first upward walk; an
	 * unknown role name ends that branch.
	 */
	private void addParentRoles(String roleName, Vector vParentRoles)
	{
		BaseRole role = getRole(roleName);

		if (null == role)
			return;

		for (Enumeration e = role.getParentRoleNames().elements(); e.hasMoreElements();)
		{
			String parentRole = (String)e.nextElement();

			vParentRoles.add(parentRole);
			addParentRoles(parentRole, vParentRoles);
		}
	}

	/**
	 * A group's own roles and their parent chains are added before the walk moves up to parent
	 * groups, so results are ordered nearest-first.
	 */
	private void addGroupRoles(String groupName, Vector vRoles)
	{
		BaseGroup group = getGroup(groupName);

		if (null == group)
			return;

		for (Enumeration e = group.getRoleNames().elements(); e.hasMoreElements();)
		{
			String roleName = (String)e.nextElement();

			vRoles.add(roleName);
			addParentRoles(roleName, vRoles);
		}

		for (Enumeration e = group.getParentGroupNames().elements(); e.hasMoreElements() ;)
		{
			addGroupRoles((String)e.nextElement(), vRoles);
		}
	}

	public GroupTable getGroupTable()
	{
		return groupTable;
	}
	public GroupProfileTable getGroupProfileTable()
	{
		return groupProfileTable;
	}
	public RGProfileTable getRGProfileTable()
	{
		return rgProfileTable;
	}
	public GUProfileTable getGUProfileTable()
	{
		return guProfileTable;
	}

	public Vector getAllGroups(String userName)
	{
		Vector vGroups = new Vector();

		if (isAdminUser(userName))
		{
			for (Enumeration e = groups.elements(); e.hasMoreElements(); )
			{
				vGroups.add(e.nextElement());
			}
		}
		return vGroups;
	}

	public User[] getAllUsers()
	{
		return new User[0];
	}

	public Role[] getAllRoles()
	{
		return new Role[0];
	}


	public Group[] getAllGroups()
	{
		return new Group[0];
	}

	public JAcl getAcl(String doType, int doId)
	{
		return null;
	}

	public BaseGroup getGroup(String arg0)
	{
		return (BaseGroup)groups.get(arg0);
	}

	public JAcl getExtendAcl()
	{
		return extendAcl;
	}

	public java.security.acl.Permission[] getUserPermissions(String arg0, String arg1, int arg2)
	{
		return new java.security.acl.Permission[0];
	}


	/**
	 * Each entry name joins principal name and type, for example "admin_1" for the admin user, so
	 * a user and a role sharing one name get distinct entries. Stored values go through
	 * addPrivilegeToAclEntry rather than the permission path used by buildAcl.
	 */
	private JAcl buildExtendAcl()
	{
		JAcl extendAcl = new JAclImpl("extendAcl", this);

		Vector extendAclEntryRecords = extendAclEntryTable.getExtendAclEntryRecords();

		for (Enumeration enum2 = extendAclEntryRecords.elements(); enum2.hasMoreElements(); )
		{
			ExtendAclEntryRecord record = (ExtendAclEntryRecord) enum2.nextElement();

			String principalName = record.getPrincipalName();
			byte principalType = record.getPrincipalType();

			JAclEntry entry = new JAclEntryImpl(principalName + "_" + principalType, this);

			//principal type: 1 user, 2 role, anything else group
			if (principalType == 1)
			{
				BaseUser user = getUser(principalName);
				if (null == user)
					continue;
				entry.setPrincipal(user);
			}
			else if (principalType == 2)
			{
				BaseRole role = getRole(principalName);
				if (null == role)
					continue;
				entry.setPrincipal(role);
			}
			else
			{// BaseGroup

				BaseGroup group = getGroup(principalName);
				if (null == group)
					continue;
				entry.setPrincipal(group);
			}

			java.security.Principal user = null;
			JAclEntry entry2 = PermissionUtil.addPrivilegeToAclEntry(entry, record.getPermissions());

			try
			{
				extendAcl.addEntry(user, entry2);
			}
			catch (java.security.acl.NotOwnerException noe)
			{
				ServiceLogger.logError(noe);
			}
		}
		return extendAcl;
	}

   /**
    * Only the "admin" user and the "administrators" role are acted on, and only if they are
    * present in the loaded maps. Each missing extend entry is added with Integer.MAX_VALUE, which
    * sets every bit except the sign bit. loadAcls runs afterward, so initExtendAcl picks these
    * rows up.
    */
   private void ensureAdminExtendAcls()
	{
    	Enumeration users2 = users.keys();
    	while(users2.hasMoreElements())
		{
			String name = (String)users2.nextElement();
			if (name.equals("admin"))
			{
				if(null == extendAclEntryTable.getExtendAclEntryRecord(name, (byte) 1))
				{
					extendAclEntryTable.addRecord(name, (byte) 1, Integer.MAX_VALUE);
				}
			}
		}

		Enumeration roles2 = roles.keys();
    	while(roles2.hasMoreElements())
		{
			String name = (String)roles2.nextElement();
			if (name.equals("administrators"))
			{
				if(null == extendAclEntryTable.getExtendAclEntryRecord(name, (byte) 2))
				{
					extendAclEntryTable.addRecord(name, (byte) 2, Integer.MAX_VALUE);
				}
			}
		}
	}

	public JOrganization[] getAllOrganizations() {
		return new JOrganization[0];
	}

}
