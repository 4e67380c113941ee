/*
 * Provides the administrative operations for realms, users, groups, roles, audit flags and
 * privileges, built on two per-realm objects from UserDataToolkit: a SecurityService used for
 * lookups and a SecurityProvider used for changes. Most public methods follow one pattern: check
 * the caller against the active realm's admin lists, resolve the service or provider for the
 * target realm, delegate, log a success or failure management event, and return null on success or
 * an error key. When message mode is on, that key is turned into text by JSvrResource. Listing
 * methods narrow results to the caller's organization prefix, and the J-prefixed variants wrap the
 * raw principals in JGroupImpl, JUserImpl or JRoleImpl. The constructor first builds realms that
 * the cluster map knows but the local Realm registry lacks, and the chosen current realm is
 * static, so all instances share it.
 */
package jet.server.jrc.admin;

import java.io.IOException;
import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.NotOwnerException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.SecurityAdminService;
import jet.server.api.admin.security.JGroup;
import jet.server.api.admin.security.JRole;
import jet.server.api.admin.security.JUser;
import jet.server.api.cluster.ClusterException;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchOrganizationException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.RoleExistsException;
import jet.server.api.exception.UserExistsException;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.SecurityProvider;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.jrc.security.Realm;
import jet.server.jrc.security.SharedPasswordRealm2;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.admin.JGroupImpl;
import jet.server.jrc.security.admin.JRoleImpl;
import jet.server.jrc.security.admin.JUserImpl;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.log.ServiceLogger;

/**
 * Holds no realm data of its own; each call fetches the realm's service or provider again through
 * UserDataToolkit. Beyond the static current realm, the only instance state is the message-mode
 * flag.
 */
public class JRSecurityAdminService implements SecurityAdminService
{
	/**
	 * Controls how error results are returned: when true, a key such as "SVR_125" goes through
	 * JSvrResource.getMessage before it reaches the caller; when false, the raw key is returned so
	 * callers can compare it. It is per instance and starts as true.
	 */
	private boolean messageMode = true;
	/**
	 * Static, so every instance in the JVM shares one value, and a setCurRealm call on any
	 * instance changes what getCurRealm returns on all of them. Null means no realm has been
	 * chosen yet; getCurRealm then falls back to the active realm.
	 */
	private static String currentRealm = null;

	public JRSecurityAdminService()
	{
		super();
		// Runs before the object is used, so any realm published in the cluster map exists locally
		// before the first lookup; cluster or realm errors are only logged and do not stop
		// construction.
		loadMissingRealms();
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#setCurRealm(java.lang.String)
	 */
	public void setCurRealm(String realm)
	{
		// Stored without any check; getCurRealm checks the name later and discards it if Realm.get
		// cannot resolve it.
		currentRealm = realm;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getCurRealm()
	 */
	public String getCurRealm()
	{
		// Realm.get is called only to test whether the stored name still resolves; its result is
		// not used.
		try
		{
			Realm.get(currentRealm);
		}
		catch(Exception e)
		{
			// Any exception clears the stored name. For example, if the stored realm was removed
			// by removeRealm, the next call resets the value to the active realm.
			currentRealm = null;
		}

		// Covers both the never-set case and the case just cleared above, and writes the fallback
		// back into the shared static field.
		if(currentRealm == null)
			currentRealm = getActiveRealm();

		return currentRealm;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getActiveRealm()
	 */
	public String getActiveRealm()
	{
		// Reads the server-wide active realm each time; the authorization checks in this class are
		// mostly made against this realm, not against the realm being changed.
		return ServerEnv.getActiveRealm();
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getMessageMode()
	 */
	public boolean getMessageMode()
	{
		return messageMode;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#setMessageMode(boolean)
	 */
	public void setMessageMode(boolean isMessageMode)
	{
		messageMode = isMessageMode;
	}

	/**
	 * Requires full system admin status in the given realm and does not accept organization
	 * admins. Only addRealm and removeRealm use it. It returns false when the realm has no
	 * security service.
	 */
	private boolean isSystemAdmin(String secrealm, String users)
	{
		SecurityService ds = UserDataToolkit.getSecurityService(secrealm);
		if(ds == null)
			return false;

		return ds.isAdminUser(users);
	}

	/**
	 * True only for organization admins as reported by the realm's service; false when the realm
	 * has no service.
	 */
	private boolean isOrganizationAdmin(String secrealm, String users)
	{
		SecurityService ds = UserDataToolkit.getSecurityService(secrealm);
		if(ds == null)
			return false;

		return ds.isOrganizationAdminUser(users);
	}

	/**
	 * Accepts either kind of admin, so organization admins pass every check that uses this method.
	 * The result is false when no service exists for the realm.
	 */
	private boolean isAdminUser(String secrealm, String users)
	{
		SecurityService ds = UserDataToolkit.getSecurityService(secrealm);
		if(ds == null)
			return false;

		return (ds.isAdminUser(users) || ds.isOrganizationAdminUser(users));
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getAllRealmNames()
	 */
	public Enumeration getAllRealmNames()
	{
		// Copies the toolkit's Iterator into a Vector because the interface returns an
		// Enumeration; the copy also means later realm additions do not affect an enumeration
		// already handed out.
		Vector rtn = new Vector();
		for(Iterator i = UserDataToolkit.getRealmNames(); i.hasNext();)
			rtn.addElement(i.next());

		return rtn.elements();
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#addRealm(java.lang.String, java.lang.String, int)
	 */
	public String addRealm(String realmName, String user, int pstype)
			throws NoSuchRealmException,
			BadRealmException, NoSuchAclException, NotOwnerException,
			NoSuchUserException, InUseException
	{
		// The caller's rights are checked in the active realm, because the realm being created
		// does not exist yet.
		String secrealm = getActiveRealm();
		// Checks run in a fixed order: blank name, then system admin, then name syntax. Each
		// failure logs a fail event and returns the key, or its text in message mode, instead of
		// throwing.
		if(realmName == null || realmName.trim().equals(""))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660055,
					realmName, 6);
			if(getMessageMode())
				return (JSvrResource.getMessage("SVR_130"));
			return ("SVR_130");
		}

		if(!isSystemAdmin(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660056,
					realmName, 6);
			if(getMessageMode())
				return (JSvrResource.getMessage("SVR_125"));
			return ("SVR_125");
		}

		if(!UserDataToolkit.isValidName(realmName))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660057,
					realmName, 6);
			if(getMessageMode())
				return (JSvrResource.getMessage("SVR_131"));
			return ("SVR_131");
		}

		// Locks Realm.class so that the existence test and the registration below happen as one
		// step among callers that take the same lock, and two concurrent adds of one name cannot
		// both pass the test.
		synchronized (Realm.class)
		{
			boolean realmExists = false;
			try
			{
				// Used as an existence probe: a normal return means the name is taken, and
				// NoSuchRealmException means it is free. The empty catch is the "free" branch.
				Realm.get(realmName);
				realmExists = true;
			}
			catch(NoSuchRealmException ire)
			{
			}
			if(realmExists)
			{
				// In message mode the reply is a sentence built from two messages with the realm
				// name between them. Otherwise only the key is returned.
				if(!getMessageMode())
					return ("SVR_132");
				else
				{
					return (JSvrResource.getMessage("SVR_132") + realmName + " "
							+ JSvrResource.getMessage("SVR_133"));
				}
			}

			// New realms are always created as SharedPasswordRealm2 with the scheme taken from
			// pstype. The realm is registered with Realm.add before save() persists it.
			SharedPasswordRealm2 realm = new SharedPasswordRealm2(realmName);
			realm.setScheme(pstype);
			Realm.add(realm);
			realm.save();
			
			// Registers the database getter for the new realm name before the toolkit initializes
			// the realm below.
			SecurityDBEnv.addOriginalDBGetter(realmName);

			try
			{
				// Initializes the realm as inactive in the toolkit. Any exception here is wrapped
				// in NoSuchRealmException carrying only the original message.
				UserDataToolkit.initInactiveRealm(realmName);
				ServiceLogger.logManageSuccessEvent(secrealm, user, 6660057,
						realmName, 6);
				// Null is the success value, as in every String-returning method of this class.
				return null;
			}
			catch(Exception ree)
			{
				throw new NoSuchRealmException(ree.getMessage());
			}
		}
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#removeRealm(java.lang.String, java.lang.String)
	 */
	public String removeRealm(String realmName, String user)
	{
		String secrealm = getActiveRealm();
		// Only system admins may remove realms; organization admins are refused with SVR_125.
		if(!isSystemAdmin(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660059,
					realmName, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_125"));
			}
			return ("SVR_125");
		}
		// Refuses to remove the realm the server is currently using, because the admin checks in
		// every other method depend on it.
		if(realmName.equals(secrealm))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660060,
					realmName, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_134"));
			}
			return ("SVR_134");
		}

		// Order of steps: drop the realm from the registry, delete its stored user data, then
		// discard its toolkit manager. No step checks whether the realm existed first.
		Realm.remove(realmName);
		UserDataToolkit.deleteRealmData(realmName);
		UserDataToolkit.removeManager(realmName);

		ServiceLogger.logManageSuccessEvent(secrealm, user, 6660061,
				realmName, 6);
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#addGroup(java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.String)
	 */
	public String addGroup(String realmName, String groupName,
			String description, String user) throws NoSuchRealmException,
			BadRealmException, NoSuchGroupException, InUseException,
			IOException
	{
		String secrealm = getActiveRealm();

		// Either a system admin or an organization admin may create groups.
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660062,
					groupName, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_125"));
			}
			return ("SVR_125");
		}
		// A null provider means the toolkit has no such realm. This is logged with both names and
		// raised as NoSuchRealmException rather than returned as a key.
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660063,
					new Object[]
					{	groupName, realmName}, 6);
			throw new NoSuchRealmException("The realm " + realmName
					+ " is not exist.");
		}
		String ret = null;

		try
		{
			// The provider returns null on success or an error key on failure. A duplicate name
			// arrives as GroupExistsException, which is logged and rethrown as InUseException, so
			// callers see duplicates as an exception and not as a key.
			ret = p.addNewGroup(groupName, description, user);
		}
		catch(GroupExistsException gee)
		{
			ServiceLogger.logError(gee, 6);
			throw new InUseException(gee);
		}

		// Success path: logs the success event and returns null.
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660064,
					groupName, 6);
			return ret;
		}
		// Failure path: the provider's key is logged along with the group name, then returned raw
		// or translated depending on message mode.
		ServiceLogger.logManageFailEvent(secrealm, user, 6660065,
				new Object[]
				{	groupName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#removeGroup(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	public String removeGroup(String realmName, String groupName, String user)
			throws NoSuchRealmException, BadRealmException,
			NoSuchGroupException, InUseException
	{
		String secrealm = getActiveRealm();

		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660066,
					groupName, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_125"));
			}
			return ("SVR_125");
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);

		if(p == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660067,
					new Object[]
					{	groupName, realmName}, 6);
			throw new NoSuchRealmException("The realm " + realmName
					+ " is not exist.");
		}
		String ret = null;
		// The provider's result follows the same convention: null means removed, anything else is
		// an error key.
		ret = p.removeGroup(groupName);
		if(ret == null)
		{
			// Resource aliases that point at the group are deleted only after a successful
			// removal, so a failed removal leaves the aliases in place. The caller name is passed
			// to the alias manager as the acting user.
			UserDataToolkit.getResourceManager(realmName)
					.getResourceAliasManager().deleteAllAliasesOfGroup(user,
							groupName);
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660068,
					groupName, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660069,
				new Object[]
				{	groupName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getAllGroups(java.lang.String)
	 */
	public Enumeration getAllGroups(String realmName)
			throws NoSuchRealmException, BadRealmException
	{
		// No authorization check here. A realm without a security service gives
		// NoSuchRealmException with the numeric id 630091 and the realm name as its argument.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		return ds.getAllGroups().elements();
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getAllGroups(java.lang.String,
	 *      java.lang.String)
	 */
	public Vector getAllGroups(String realmName, String user)
			throws NoSuchRealmException, BadRealmException
	{
		// Unlike most methods, the admin check here uses realmName itself, not the active realm.
		if(isAdminUser(realmName, user) || isOrganizationAdmin(realmName, user))
		{
			Vector rtn;
			try
			{
				// Copies the scoped list into a new Vector, so callers may change the result
				// without touching the service's list.
				rtn = new Vector(getGroupsInScope(realmName, user));
			}
			catch(NoSuchOrganizationException e)
			{
				// Report the error and return null instead of propagating it.
				ServiceLogger.logError(e, 3);
				// A missing organization is logged and turned into a null result;
				// NoSuchRealmException from the scope lookup is not caught and reaches the caller.
				return null;
			}

			ServiceLogger.logManageSuccessEvent(realmName, user, 6660072, 6);
			return rtn;
		}
		else
		{
			// A non-admin gets a logged fail event and falls through to the null return below.
			ServiceLogger.logManageFailEvent(realmName, user, 6660070, 6);
		}
		return null;
	}

	/**
	 * Same scoping as getAllGroups(realm, user), but the admin check uses the active realm and the
	 * groups are returned as JGroup wrappers.
	 */
	public JGroup[] getAllJGroups(String realmName, String user)
	throws NoSuchRealmException, BadRealmException
	{
		String secrealm = getActiveRealm();
		
		if (isAdminUser(secrealm, user))
		{
		}
		else
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660070, 6);
			return null;
		}

		List scopedGroups;
		try
		{
			scopedGroups = getGroupsInScope(realmName, user);
		}
		catch(NoSuchOrganizationException e)
		{
			// Report the error and return null instead of propagating it.
			ServiceLogger.logError(e, 3);
			return null;
		}

		ServiceLogger.logManageSuccessEvent(secrealm, user, 6660072, 6);
		// The array has exactly one slot per scoped group and keeps the list order; every element
		// is expected to be a Group, since it comes from the service's getAllGroups.
		JGroup[] rtn = new JGroup[scopedGroups.size()]; 
		for (int v = 0; v < scopedGroups.size(); ++ v)
		{
			Group g = (Group)scopedGroups.get(v);
			rtn[v] = new JGroupImpl(g);
		}

		return rtn;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getAllGroupNames(java.lang.String)
	 */
	public Enumeration getAllGroupNames(String realmName)
			throws NoSuchRealmException, BadRealmException
	{
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		return ds.getAllGroupsName().elements();
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getGroupMemberCount(java.lang.String,
	 *      java.lang.String)
	 */
	public int getGroupMemberCount(String realmName, String groupName)
			throws NoSuchRealmException, BadRealmException,
			NoSuchGroupException
	{
		// Counts all members of the group with no organization filter and no admin check.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		Group group = ds.getGroup(groupName);
		// A null group counts as zero members instead of raising an error.
		if(group != null)
			return group.getMembersCount();
		else
			return 0;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getGroupMemberCount(java.lang.String,java.lang.String,java.lang.String)
	 */
	public int getGroupMemberCount(String realmName, String user,
			String groupName) throws NoSuchRealmException, BadRealmException,
			NoSuchGroupException
	{
		// Counts only the members whose names carry the caller's organization prefix.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		Group group = ds.getGroup(groupName);
		if(group != null)
		{
			// Element 0 of the parsed display name is the organization part; when it is null,
			// filterByPrefix returns the lists unfiltered and the total equals the full member
			// count.
			String[] splitUsers = CSUtil.parsePrincipalDisplayName(user);
			Vector userNames = filterByPrefix(group.getUserNames(),
					splitUsers[0]);
			Vector groupNames = filterByPrefix(group.getSubGroupNames(),
					splitUsers[0]);
			// Example: if splitUsers[0] is "acme" and the group holds users "acme\bob" and
			// "other\ann" plus subgroup "acme\dev", the user list keeps 1 name and the subgroup
			// list keeps 1, so the result is 2.
			return userNames.size() + groupNames.size();
		}
		else
			return 0;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getGroup(java.lang.String, java.lang.String)
	 */
	public java.security.acl.Group getGroup(String realmName, String groupName)
			throws NoSuchRealmException, BadRealmException,
			NoSuchGroupException
	{
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getGroupByName(java.lang.String, java.lang.String, java.lang.String)
	 */
	public Group getGroupByName(String realmName, String user, String groupName)
			throws NoSuchRealmException, BadRealmException,
			NoSuchGroupException
	{
		// The caller is checked in the active realm; a non-admin gets a logged fail event and null
		// rather than an exception.
		String secrealm = getActiveRealm();

		if(isAdminUser(secrealm, user))
		{
		}
		else
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660073,
					groupName, 6);
			return null;
		}

		// The group is read from the target realm's service, so the check above and this lookup
		// can involve two different realms.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660074,
					new Object[]
					{	groupName, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		// The group is returned as the service gives it, with no organization filter, and is
		// logged as a success whether or not it is null.
		Group rtn = ds.getGroup(groupName);
		ServiceLogger.logManageSuccessEvent(secrealm, user, 6660075,
				groupName, 6);
		return rtn;
	}

	/**
	 * Same checks and lookup as getGroupByName, but the result is wrapped in a JGroupImpl.
	 */
	public JGroup getJGroupByName(String realmName, String user, String groupName)
	throws NoSuchRealmException, BadRealmException, NoSuchGroupException
	{
		String secrealm = getActiveRealm();
		
		if(isAdminUser(secrealm, user))
		{
		}
		else
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660073,
					groupName, 6);
			return null;
		}
		
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660074,
					new Object[]
					{	groupName, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		Group g = ds.getGroup(groupName);
		ServiceLogger.logManageSuccessEvent(secrealm, user, 6660075,
				groupName, 6);
		
		return new JGroupImpl(g);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#addUserIntoGroup(java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.String)
	 */
	public String addUserIntoGroup(String realmName, String user,
			String groupName, String userName) throws NoSuchRealmException,
			BadRealmException, NoSuchGroupException, NoSuchUserException
	{
		// Uses the common mutator pattern: admin check in the active realm, provider lookup in
		// realmName, provider call, then a success or failure log.
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660076,
					new Object[]
					{	groupName, userName}, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_125"));
			}
			return ("SVR_125");
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660077,
					new Object[]
					{	groupName, userName, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		String ret = null;
		// The provider takes the member first and the group second, the reverse of this method's
		// parameter order.
		ret = p.addUserToGroup(userName, groupName);
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660078,
					new Object[]
					{	groupName, userName}, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660079,
				new Object[]
				{	groupName, userName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#addSubGroupIntoGroup(java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.String)
	 */
	public String addSubGroupIntoGroup(String realmName, String user,
			String groupName, String subGroupName)
			throws NoSuchRealmException, BadRealmException,
			NoSuchGroupException
	{
		// Adds one group as a child of another. The denial and failure keys follow the same
		// pattern as addUserIntoGroup.
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660080,
					new Object[]
					{	groupName, subGroupName}, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_125"));
			}
			return ("SVR_125");
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660081,
					new Object[]
					{	groupName, subGroupName, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		String ret = null;
		// Child first, parent second: subGroupName is added under groupName.
		ret = p.addSubGroupToGroup(subGroupName, groupName);
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660082,
					new Object[]
					{	groupName, subGroupName}, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660083,
				new Object[]
				{	groupName, subGroupName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#addGroupIntoRole(java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.String)
	 */
	public String addGroupIntoRole(String realmName, String user,
			String roleName, String groupName) throws NoSuchRealmException,
			BadRealmException, NoSuchGroupException, NoSuchRoleException
	{
		// Links a group into a role. A missing realm throws, and a refusal by the provider comes
		// back as a key.
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660084,
					new Object[]
					{	roleName, groupName}, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_125"));
			}
			return ("SVR_125");
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660085,
					new Object[]
					{	roleName, groupName, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		String ret = null;
		// Group first, role second, the reverse of the method's parameter order.
		ret = p.addGroupToRole(groupName, roleName);
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660086,
					new Object[]
					{	roleName, groupName}, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660087,
				new Object[]
				{	roleName, groupName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#removeUserFromGroup(java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.String)
	 */
	public String removeUserFromGroup(String realmName, String user,
			String groupName, String userName) throws NoSuchRealmException,
			BadRealmException, NoSuchGroupException, NoSuchUserException
	{
		// Removes a direct user from a group using the same pattern as addUserIntoGroup, with its
		// own event ids.
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660088,
					new Object[]
					{	groupName, userName}, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_125"));
			}
			return ("SVR_125");
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660089,
					new Object[]
					{	groupName, userName, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		String ret = null;
		// Member first, group second, matching addUserToGroup.
		ret = p.removeUserFromGroup(userName, groupName);
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660090,
					new Object[]
					{	groupName, userName}, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660091,
				new Object[]
				{	groupName, userName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#removeSubGroupFromGroup(java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.String)
	 */
	public String removeSubGroupFromGroup(String realmName, String user,
			String groupName, String subGroupName)
			throws NoSuchRealmException, BadRealmException,
			NoSuchGroupException
	{
		// Detaches a child group from its parent using the standard pattern.
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660092,
					new Object[]
					{	groupName, subGroupName}, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_125"));
			}
			return ("SVR_125");
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660093,
					new Object[]
					{	groupName, subGroupName, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		String ret = null;
		ret = p.removeSubGroupFromGroup(subGroupName, groupName);
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660094,
					new Object[]
					{	groupName, subGroupName}, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660095,
				new Object[]
				{	groupName, subGroupName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#removeGroupFromRole(java.lang.String,java.lang.String,java.lang.String,java.lang.String)
	 */
	public String removeGroupFromRole(String realmName, String user,
			String roleName, String groupName) throws NoSuchRealmException,
			BadRealmException, NoSuchGroupException, NoSuchRoleException
	{
		// Unlinks a group from a role; the argument order for the provider is again group then
		// role.
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660096,
					new Object[]
					{	roleName, groupName}, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_125"));
			}
			return ("SVR_125");
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660097,
					new Object[]
					{	roleName, groupName, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		String ret = null;
		ret = p.removeGroupFromRole(groupName, roleName);
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660098,
					new Object[]
					{	roleName, groupName}, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660099,
				new Object[]
				{	roleName, groupName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getSubGroupsByGroup(java.lang.String, java.lang.String, java.lang.String)
	 */
	public Vector getSubGroupsByGroup(String realmName, String user,
			String groupName) throws NoSuchGroupException,
			NoSuchRealmException, BadRealmException
	{
		// Lists the direct child groups of a group, narrowed to the caller's organization.
		String secrealm = getActiveRealm();
		if(isAdminUser(secrealm, user))
		{
		}
		else
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660100,
					groupName, 6);
			return null;
		}

		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660101,
					new Object[]
					{	groupName, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		// The provider's list is passed through filterByOrganization, so an organization-scoped
		// caller sees only children whose names start with that organization and a backslash.
		Vector rtn = filterByOrganization(p.getSubGroupsByGroup(groupName), user);
		ServiceLogger.logManageSuccessEvent(secrealm, user, 6660102,
				groupName, 6);
		return rtn;
	}

	/**
	 * Same as getSubGroupsByGroup, but returns JGroup wrappers; collectSubGroups uses this to walk
	 * group trees.
	 */
	public JGroup[] getSubJGroupsByJGroup(String realmName, String user,
			String groupName) throws NoSuchGroupException,
			NoSuchRealmException, BadRealmException
	{
		String secrealm = getActiveRealm();
		
		if(isAdminUser(secrealm, user))
		{
		}
		else
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660100,
					groupName, 6);
			return null;
		}
		
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660101,
					new Object[]
					{	groupName, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		Vector vec = filterByOrganization(p.getSubGroupsByGroup(groupName), user);
		ServiceLogger.logManageSuccessEvent(secrealm, user, 6660102,
				groupName, 6);
		
		// One wrapper per filtered group, in the same order as the filtered Vector.
		JGroup[] rtn = new JGroup[vec.size()]; 
		for (int v = 0; v < vec.size(); ++ v)
		{
			Group g = (Group)vec.elementAt(v);
			rtn[v] = new JGroupImpl(g);
		}
		
		return rtn;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getUsersByGroup(java.lang.String,java.lang.String,java.lang.String)
	 */
	public Vector getUsersByGroup(String realmName, String user,
			String groupName) throws NoSuchGroupException,
			NoSuchRealmException, BadRealmException
	{
		// Lists the direct user members of a group, filtered by the caller's organization.
		String secrealm = getActiveRealm();
		if(isAdminUser(secrealm, user))
		{
		}
		else
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660103,
					groupName, 6);
			return null;
		}

		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660104,
					new Object[]
					{	groupName, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		Vector rtn = filterByOrganization(p.getUsersByGroup(groupName), user);
		ServiceLogger.logManageSuccessEvent(secrealm, user, 6660105,
				groupName, 6);
		return rtn;
	}

	/**
	 * Wrapper form of getUsersByGroup. The membership checks at the end of the class use it to
	 * read the users of each group they reach.
	 */
	public JUser[] getJUsersByJGroup(String realmName, String user,
			String groupName) throws NoSuchGroupException,
			NoSuchRealmException, BadRealmException
	{
		String secrealm = getActiveRealm();
		
		if(isAdminUser(secrealm, user))
		{
		}
		else
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660103,
					groupName, 6);
			return null;
		}
		
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660104,
					new Object[]
					{	groupName, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		Vector vec = filterByOrganization(p.getUsersByGroup(groupName), user);
		ServiceLogger.logManageSuccessEvent(secrealm, user, 6660105,
				groupName, 6);
		
		// The cast to User relies on the provider's getUsersByGroup returning User principals.
		JUser[] rtn = new JUser[vec.size()]; 
		for (int v = 0; v < vec.size(); ++ v)
		{
			User g = (User)vec.elementAt(v);
			rtn[v] = new JUserImpl(g);
		}
		
		return rtn;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getRolesByGroup(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	public Vector getRolesByGroup(String realmName, String user,
			String groupName) throws NoSuchGroupException,
			NoSuchRealmException, BadRealmException
	{
		// Lists the roles a group belongs to, filtered by the caller's organization.
		String secrealm = getActiveRealm();
		if(isAdminUser(secrealm, user))
		{
		}
		else
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660106,
					groupName, 6);
			return null;
		}

		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660107,
					new Object[]
					{	groupName, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		Vector rtn = filterByOrganization(p.getRolesByGroup(groupName), user);
		ServiceLogger.logManageSuccessEvent(secrealm, user, 6660108,
				groupName, 6);
		return rtn;
	}

	/**
	 * Wrapper form of getRolesByGroup that returns JRole objects.
	 */
	public JRole[] getJRolesByJGroup(String realmName, String user,
			String groupName) throws NoSuchGroupException,
			NoSuchRealmException, BadRealmException
	{
		String secrealm = getActiveRealm();
		
		if(isAdminUser(secrealm, user))
		{
		}
		else
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660106,
					groupName, 6);
			return null;
		}
		
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660107,
					new Object[]
					{	groupName, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		Vector vec = filterByOrganization(p.getRolesByGroup(groupName), user);
		ServiceLogger.logManageSuccessEvent(secrealm, user, 6660108,
				groupName, 6);
		
		JRole[] rtn = new JRole[vec.size()]; 
		for (int v = 0; v < vec.size(); ++ v)
		{
			Role g = (Role)vec.elementAt(v);
			rtn[v] = new JRoleImpl(g);
		}
		
		return rtn;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getGroupsByRole(java.lang.String,java.lang.String,java.lang.String)
	 */
	public Vector getGroupsByRole(String realmName, String user,
			String roleName) throws NoSuchRoleException, NoSuchRealmException,
			BadRealmException
	{
		// Lists the groups linked to a role, filtered by the caller's organization.
		String secrealm = getActiveRealm();
		if(isAdminUser(secrealm, user))
		{
		}
		else
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660109,
					roleName, 6);
			return null;
		}

		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660110,
					new Object[]
					{	roleName, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		Vector rtn = filterByOrganization(p.getGroupsByRole(roleName), user);
		ServiceLogger.logManageSuccessEvent(secrealm, user, 6660111,
				roleName, 6);
		return rtn;
	}

	/**
	 * Wrapper form of getGroupsByRole; collectGroupsOfRole uses it as the first level of its
	 * search.
	 */
	public JGroup[] getJGroupsByJRole(String realmName, String user,
			String roleName) throws NoSuchRoleException, NoSuchRealmException,
			BadRealmException
	{
		String secrealm = getActiveRealm();

		if(isAdminUser(secrealm, user))
		{
		}
		else
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660109,
					roleName, 6);
			return null;
		}
		
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660110,
					new Object[]
					{	roleName, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		Vector vec = filterByOrganization(p.getGroupsByRole(roleName), user);
		ServiceLogger.logManageSuccessEvent(secrealm, user, 6660111,
				roleName, 6);

		JGroup[] rtn = new JGroup[vec.size()]; 
		for (int v = 0; v < vec.size(); ++ v)
		{
			Group g = (Group)vec.elementAt(v);
			rtn[v] = new JGroupImpl(g);
		}

		return rtn;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getUser(java.lang.String,java.lang.String,java.lang.String)
	 */
	public User getUser(String user, String realmName, String userName)
			throws NoSuchUserException, NoSuchRealmException
	{
		// Reads the full user record through getIntegrityUser; non-admins get a logged fail event
		// and null.
		String secrealm = getActiveRealm();
		if(isAdminUser(secrealm, user))
		{
		}
		else
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660112,
					userName, 6);
			return null;
		}
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660113,
					new Object[]
					{	userName, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		// Not filtered by organization, unlike the list methods.
		User rtn = ds.getIntegrityUser(userName);
		ServiceLogger.logManageSuccessEvent(secrealm, user, 6660114,
				userName, 6);
		return rtn;
	}

	/**
	 * Same as getUser, but the user is wrapped in JUserImpl.
	 */
	public JUser getJUser(String user, String realmName, String userName)
	throws NoSuchUserException, NoSuchRealmException
	{
		String secrealm = getActiveRealm();
		
		if (isAdminUser(secrealm, user))
		{
		}
		else
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660112,
					userName, 6);
			return null;
		}
		
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if (ds == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660113,
					new Object[]
					{	userName, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		User u = ds.getIntegrityUser(userName);
		ServiceLogger.logManageSuccessEvent(secrealm, user, 6660114,
				userName, 6);
		
		JUser value = new JUserImpl(u);
		
		return value;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getParentRolesByUser(java.lang.String,java.lang.String,java.lang.String)
	 */
	public Vector getParentRolesByUser(String realmName, String user,
			String userName) throws NoSuchUserException, NoSuchRealmException
	{
		// Non-admin callers get null without any logged event, unlike the group lookups above.
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			return null;
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		// Filters the user's parent roles by the caller's organization, so an organization admin
		// sees only roles with that prefix.
		return filterByOrganization(p.getParentRolesByUser(userName), user);
	}

	/**
	 * Wrapper form of getParentRolesByUser, returning JRole objects in the same order.
	 */
	public JRole[] getParentJRolesByJUser(String realmName, String user,
			String userName) throws NoSuchUserException, NoSuchRealmException
	{
		String secrealm = getActiveRealm();
		
		if(!isAdminUser(secrealm, user))
		{
			return null;
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		Vector vec = filterByOrganization(p.getParentRolesByUser(userName), user);
		
		JRole[] rtn = new JRole[vec.size()]; 
		for (int v = 0; v < vec.size(); ++ v)
		{
			Role g = (Role)vec.elementAt(v);
			rtn[v] = new JRoleImpl(g);
		}
		
		return rtn;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getGroupsByUser(java.lang.String,java.lang.String,java.lang.String)
	 */
	public Vector getGroupsByUser(String realmName, String user, String userName)
			throws NoSuchUserException, NoSuchRealmException
	{
		// Lists the groups that contain a user, filtered by organization, with no event logging.
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			return null;
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		return filterByOrganization(p.getGroupsByUser(userName), user);
	}

	/**
	 * Wrapper form of getGroupsByUser.
	 */
	public JGroup[] getJGroupsByJUser(String realmName, String user,
			String userName) throws NoSuchUserException, NoSuchRealmException
	{
		String secrealm = getActiveRealm();
		
		if(!isAdminUser(secrealm, user))
		{
			return null;
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		Vector vec = filterByOrganization(p.getGroupsByUser(userName), user);
		
		JGroup[] rtn = new JGroup[vec.size()]; 
		for (int v = 0; v < vec.size(); ++ v)
		{
			Group g = (Group)vec.elementAt(v);
			rtn[v] = new JGroupImpl(g);
		}
		
		return rtn;		
	}

	// Keeps only the principals of the user's organization; a user without
	// an organization sees everything.
	private Vector filterByOrganization(Vector src, String userName)
	{
		// Parses the caller's display name each time; element 0 is the organization part.
		String[] splitUserName = CSUtil.parsePrincipalDisplayName(userName);
		if (splitUserName[0] == null)
		{
			// The source Vector itself is returned, not a copy, so a caller that changes the
			// result also changes the provider's Vector.
			return src;
		}
		
		Vector result = new Vector();
		// The backslash is part of the match. For organization "acme", "acme\bob" is kept while
		// "acmex\bob" and a bare "acme" are dropped.
		String prefix = splitUserName[0] + '\\';
		for (Iterator iter = src.iterator(); iter.hasNext();)
		{
			// Every element must be a Principal; matching uses getName().
			Principal p = (Principal) iter.next();
			if (p.getName().startsWith(prefix))
				result.add(p);
		}
		
		return result;
	}
	
	/**
	 * String-list counterpart of filterByOrganization, used by the member-count methods. A null
	 * prefix returns the source Vector unchanged.
	 */
	private Vector filterByPrefix(Vector src, String prefix)
	{
		if (prefix == null)
			return src;

		Vector result = new Vector();
		// Only the local copy of the prefix gains the backslash; for example "acme" becomes
		// "acme\" before matching.
		prefix += '\\';
		for (Iterator iter = src.iterator(); iter.hasNext();)
		{
			String s = (String)iter.next();
			if (s.startsWith(prefix))
				result.add(s);
		}

		return result;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#addUser(java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,boolean,int,boolean,int,boolean,java.lang.String)
	 */
	public String addUser(String realmName, String userName, String password,
			String fullName, String description, String email,
			boolean neverExp, int expireTime, boolean disableAccount,
			int minPSLength, boolean enableNullPS, String user)
			throws NoSuchRealmException, BadRealmException,
			NoSuchUserException, InUseException, IOException
	{
		String secrealm = getActiveRealm();
		// The denial key here is SVR_123, while group and realm methods use SVR_125.
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660115,
					userName, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_123"));
			}
			return ("SVR_123");
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		// One timestamp is taken once and passed twice to addNewUser, so both date arguments hold
		// the same instant.
		Date curTime = new Date(System.currentTimeMillis());
		String ret = null;
		try
		{
			// The acting user is passed as the first argument along with the new user's settings;
			// null means the user was created.
			ret = p.addNewUser(user, userName, fullName, description, email,
					curTime, password, enableNullPS, minPSLength, curTime,
					neverExp, expireTime, disableAccount);
		}
		catch(UserExistsException e)
		{
			// A duplicate user is logged and rethrown as InUseException, so this overload reports
			// duplicates as an exception, never as a key.
			ServiceLogger.logError(e);
			throw new InUseException(e);
		}
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660116,
					userName, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660117,
				new Object[]
				{	userName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#addUser(java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,boolean,int,boolean,int,boolean)
	 */
	public String addUser(String realmName, String user, String userName,
			String password, String fullName, String description,
			String email, boolean neverExp, int expireTime,
			boolean disableAccount, int minPSLength, boolean enableNullPS)
			throws NoSuchRealmException, UserExistsException
	{
		// Same behavior as the overload above, except for parameter order (acting user second) and
		// the lack of any catch: UserExistsException from the provider reaches the caller
		// unchanged.
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660115,
					userName, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_123"));
			}
			return ("SVR_123");
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		Date curTime = new Date(System.currentTimeMillis());
		String ret = null;
		ret = p.addNewUser(user, userName, fullName, description, email,
				curTime, password, enableNullPS, minPSLength, curTime,
				neverExp, expireTime, disableAccount);
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660116,
					userName, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660117,
				new Object[]
				{	userName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#removeUser(java.lang.String,java.lang.String,java.lang.String)
	 */
	public String removeUser(String realmName, String userName, String user)
			throws NoSuchRealmException, BadRealmException,
			NoSuchUserException, InUseException
	{
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660118,
					userName, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_123"));
			}
			return ("SVR_123");
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		String ret = null;
		// The acting user is passed to the provider as the second argument; a null result means
		// the user was removed.
		ret = p.removeUser(userName, user);
		if(ret == null)
		{
			// Aliases owned by the removed user are deleted only after a successful removal,
			// mirroring removeGroup.
			UserDataToolkit.getResourceManager(realmName)
					.getResourceAliasManager().deleteAllAliasesOfUser(user,
							userName);
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660119,
					userName, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660120,
				new Object[]
				{	userName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getUserFullname(java.lang.String,java.lang.String)
	 */
	public String getUserFullname(String realmName, String userName)
			throws NoSuchRealmException, BadRealmException,
			NoSuchUserException
	{
		// Attribute readers like this one do no admin check. They fail with NoSuchRealmException
		// for an unknown realm and with whatever getIntegrityUser throws for an unknown user.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		return ds.getIntegrityUser(userName).getFullName();
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getUserDescription(java.lang.String,java.lang.String)
	 */
	public String getUserDescription(String realmName, String userName)
			throws NoSuchRealmException, BadRealmException,
			NoSuchUserException
	{
		// Reads the description from the integrity record, the same way as the full-name reader.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		return ds.getIntegrityUser(userName).getDescription();
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getUserEmail(java.lang.String,java.lang.String)
	 */
	public String getUserEmail(String realmName, String userName)
			throws NoSuchRealmException, BadRealmException,
			NoSuchUserException
	{
		// Reads the email address from the integrity record.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		return ds.getIntegrityUser(userName).getEmail();
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#isUserAccountDisable(java.lang.String,java.lang.String)
	 */
	public boolean isUserAccountDisable(String realmName, String userName)
			throws NoSuchRealmException, BadRealmException,
			NoSuchUserException
	{
		// Reports the account-disabled flag from the stored user record.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		return ds.getIntegrityUser(userName).isAccountDisable();
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#isUserPasswordNeverExpire(java.lang.String,java.lang.String)
	 */
	public boolean isUserPasswordNeverExpire(String realmName, String userName)
			throws NoSuchRealmException, BadRealmException,
			NoSuchUserException
	{
		// Reports whether the user's password is set never to expire.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		return ds.getIntegrityUser(userName).isNeverExpire();
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getUserPasswordExpireTime(java.lang.String,java.lang.String)
	 */
	public int getUserPasswordExpireTime(String realmName, String userName)
			throws NoSuchRealmException, BadRealmException,
			NoSuchUserException
	{
		// Returns the stored expire-time value exactly as kept in the record.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		return ds.getIntegrityUser(userName).getExpireTime();
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#isUserPasswordPermitBlank(java.lang.String,java.lang.String)
	 */
	public boolean isUserPasswordPermitBlank(String realmName, String userName)
			throws NoSuchRealmException, BadRealmException,
			NoSuchUserException
	{
		// Reports whether a blank password is allowed for this user.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		return ds.getIntegrityUser(userName).isEnableNullPS();
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getUserPasswordMinLength(java.lang.String,java.lang.String)
	 */
	public int getUserPasswordMinLength(String realmName, String userName)
			throws NoSuchRealmException, BadRealmException,
			NoSuchUserException
	{
		// Returns the stored minimum password length.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		return ds.getIntegrityUser(userName).getMinPSLength();
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#addNewParentRolesToUser(java.lang.String,java.lang.String,java.lang.String,java.lang.String)
	 */
	public String addNewParentRolesToUser(String realmName, String user,
			String userName, String roleName) throws NoSuchRoleException,
			NoSuchUserException, NoSuchRealmException
	{
		// Adds a user to a role as a parent-role link; the denial key is SVR_123.
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660121,
					new Object[]
					{	userName, roleName}, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_123"));
			}
			return ("SVR_123");
		}

		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660122,
					new Object[]
					{	userName, roleName, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		String ret = null;
		// Member first, role second.
		ret = p.addUserToParentRole(userName, roleName);
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660123,
					new Object[]
					{	userName, roleName}, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660124,
				new Object[]
				{	userName, roleName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#changePassword(java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String)
	 */
	public String changePassword(String realmName, String userName,
			String oldPassword, String newPassword, String user)
			throws NoSuchRealmException, BadRealmException,
			NoSuchUserException
	{
		String secrealm = getActiveRealm();
		// A user may change their own password without admin rights; anyone else needs admin
		// status in the active realm.
		if(!(user.equals(userName) || isAdminUser(secrealm, user)))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660125,
					userName, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_123"));
			}
			return ("SVR_123");
		}
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);

		String ret = null;
		// Both the acting user and the target user are passed with the old and new passwords, so
		// the service can decide whether the old password must match.
		ret = ds.changePassword(true, user, oldPassword, userName, newPassword);
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660126,
					userName, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660127,
				new Object[]
				{	userName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#editUser(java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,boolean,int,boolean,int,boolean,java.lang.String)
	 */
	public String editUser(String realmName, String userName, String fullname,
			String description, String email, boolean neverExp,
			int expireTime, boolean disableAccount, int minPSLength,
			boolean enableNullPS, String user) throws NoSuchRealmException,
			BadRealmException, NoSuchUserException, InUseException,
			IOException
	{
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660128,
					userName, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_123"));
			}
			return ("SVR_123");
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		String ret = null;
		// Overwrites every editable attribute at once and stamps the current time as the date
		// argument, so callers must pass the values they want to keep as well as the changed ones.
		ret = p.updateAttributes(userName, fullname, description, email,
				disableAccount, minPSLength, new Date(System
						.currentTimeMillis()), neverExp, expireTime,
				enableNullPS);
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660129,
					userName, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660130,
				new Object[]
				{	userName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#editLDAPUser(java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String)
	 */
	public String editLDAPUser(String realmName, String userName,
			String fullname, String description, String email, String user)
			throws NoSuchRealmException, BadRealmException,
			NoSuchUserException, InUseException, IOException
	{
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660128,
					userName, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_123"));
			}
			return ("SVR_123");
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		String ret = null;
		// Only name, description and email come from the caller. The other slots are filled with
		// fixed literals in the positions where editUser passes disableAccount, minPSLength,
		// neverExp, expireTime and enableNullPS.
		ret = p.updateAttributes(userName, fullname, description, email, true,
				6, new Date(System.currentTimeMillis()), false, 30, false);
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660129,
					userName, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660130,
				new Object[]
				{	userName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getAllUserNames(java.lang.String)
	 */
	public Enumeration getAllUserNames(String realmName)
			throws NoSuchRealmException, BadRealmException
	{
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		// A null name list from the service gives a null Enumeration, not an empty one, so callers
		// such as getPrivileges must check for null.
		if(ds.getAllUsersName() != null)
		{
			return ds.getAllUsersName().elements();
		}
		else
			return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getAllUser(java.lang.String, java.lang.String)
	 */
	public Vector getAllUser(String realmName, String user)
			throws NoSuchRealmException, BadRealmException
	{
		// Admin status is checked in realmName itself. Non-admins get null without a logged event.
		if(isAdminUser(realmName, user) || isOrganizationAdmin(realmName, user))
		{
			Vector rtn;
			try
			{
				rtn = new Vector(getUsersInScope(realmName, user));
			}
			catch(NoSuchOrganizationException e)
			{
				// Report the error and return null instead of propagating it.
				ServiceLogger.logError(e, 3);
				return null;
			}

			return rtn;
		}
		return null;
	}

	public JUser[] getAllJUser(String realmName, String user)
	throws NoSuchRealmException, BadRealmException
	{
		if(isAdminUser(realmName, user) || isOrganizationAdmin(realmName, user))
		{
		}
		else
		{
			return null;
		}

		// The realm is checked before scoping, so an unknown realm raises NoSuchRealmException
		// here before getUsersInScope runs.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);

		List scopedUsers;
		try
		{
			scopedUsers = getUsersInScope(realmName, user);
		}
		catch(NoSuchOrganizationException e)
		{
			// Report the error and return null instead of propagating it.
			ServiceLogger.logError(e, 3);
			return null;
		}

		// Converts each scoped User into a JUserImpl, keeping the order of the scoped list.
		JUser[] rtn = new JUser[scopedUsers.size()]; 
		for (int v = 0; v < scopedUsers.size(); ++ v)
		{
			User g = (User)scopedUsers.get(v);
			rtn[v] = new JUserImpl(g);
		}

		return rtn;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getAllUserNames(java.lang.String,java.lang.String)
	 */
	public Enumeration getAllUserNames(String realmName, String groupName)
			throws NoSuchRealmException, BadRealmException,
			NoSuchGroupException
	{
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getAllUserNamesByRole(java.lang.String,java.lang.String,java.lang.String)
	 */
	public Enumeration getAllUserNamesByRole(String user, String realmName,
			String roleName) throws NoSuchRealmException, BadRealmException,
			NoSuchRoleException
	{
		String secrealm = getActiveRealm();
		// The caller is the first parameter here. The result is the provider's name list for the
		// role, with no organization filter.
		if(!isAdminUser(secrealm, user))
		{
			return null;
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		return p.getSubUsersNameByRole(roleName).elements();
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#addMemberIntoGroup(java.lang.String,java.lang.String,java.lang.String,java.lang.String)
	 */
	public String addMemberIntoGroup(String realmName, String member,
			String groupName, String user) throws NoSuchRealmException,
			BadRealmException, NoSuchGroupException, NoSuchUserException,
			IOException
	{
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#addUserIntoRole(java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.String)
	 */
	public String addUserIntoRole(String realmName, String member,
			String roleName, String user) throws NoSuchRealmException,
			BadRealmException, NoSuchUserException, NoSuchRoleException
	{
		// Adds a user directly under a role through addSubUserToRole, using the same event ids as
		// addNewParentRolesToUser.
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660121,
					new Object[]
					{	roleName, member}, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_123"));
			}
			return ("SVR_123");
		}

		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660122,
					new Object[]
					{	roleName, member, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		String ret = null;
		// Member first, role second.
		ret = p.addSubUserToRole(member, roleName);
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660123,
					new Object[]
					{	roleName, member}, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660124,
				new Object[]
				{	roleName, member, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#removeMemberFromGroup(java.lang.String,java.lang.String,java.lang.String,java.lang.String)
	 */
	public String removeMemberFromGroup(String realmName, String member,
			String groupName, String user) throws NoSuchRealmException,
			BadRealmException, NoSuchGroupException, NoSuchUserException,
			IOException
	{
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#removeUserFromRole(java.lang.String,java.lang.String,java.lang.String,java.lang.String)
	 */
	public String removeUserFromRole(String realmName, String member,
			String roleName, String user) throws NoSuchRealmException,
			BadRealmException, NoSuchRoleException, NoSuchUserException
	{
		// Removes the user's parent-role link; the same provider call is used by
		// removeParentRolesFromUser and removeUserFromParentRole.
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660131,
					new Object[]
					{	roleName, member}, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_123"));
			}
			return ("SVR_123");
		}

		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660132,
					new Object[]
					{	roleName, member, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		String ret = null;
		ret = p.removeUserFromParentRole(member, roleName);
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660133,
					new Object[]
					{	roleName, member}, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660134,
				new Object[]
				{	roleName, member, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getUserParentRolesCount(java.lang.String,java.lang.String)
	 */
	public int getUserParentRolesCount(String realmName, String userName)
			throws NoSuchUserException
	{
		// Returns -1 for an unknown realm instead of throwing, so -1 never counts roles and is the
		// only signal of a missing realm.
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			return -1;
		}
		return p.getUserParentRolesCount(userName);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getUserParentGroupsCount(java.lang.String,java.lang.String)
	 */
	public int getUserParentGroupsCount(String realmName, String userName)
			throws NoSuchRealmException, NoSuchUserException
	{
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		// Counts every group of the user, with no organization filter and no admin check.
		return p.getGroupsByUser(userName).size();
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#removeParentRolesFromUser(java.lang.String,java.lang.String,java.lang.String,java.lang.String)
	 */
	public String removeParentRolesFromUser(String realmName, String user,
			String userName, String roleName) throws NoSuchUserException,
			NoSuchRoleException, NoSuchRealmException
	{
		// Same effect as removeUserFromRole with parameters in a different order and the same
		// event ids.
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660131,
					new Object[]
					{	userName, roleName}, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_123"));
			}
			return ("SVR_123");
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660132,
					new Object[]
					{	userName, roleName, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		String ret = null;
		ret = p.removeUserFromParentRole(userName, roleName);
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660133,
					new Object[]
					{	userName, roleName}, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660134,
				new Object[]
				{	userName, roleName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#addAcl(java.lang.String, java.lang.String, java.lang.String)
	 */
	public String addAcl(String realmName, String aclName, String user)
			throws NoSuchRealmException, BadRealmException, IOException
	{
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#removeAcl(java.lang.String, java.lang.String, java.lang.String)
	 */
	public String removeAcl(String realmName, String aclName, String user)
			throws NoSuchRealmException, BadRealmException, NoSuchAclException
	{
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#addMemberIntoAcl(java.lang.String,java.lang.String,java.lang.String,java.lang.String)
	 */
	public String addMemberIntoAcl(String realmName, String aclName,
			String aclMember, String operator) throws NoSuchRealmException,
			BadRealmException, NoSuchAclException, NotOwnerException,
			IOException
	{
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#setMemberPermissions(java.lang.String,java.lang.String,java.lang.String,java.util.Vector,boolean,java.lang.String)
	 */
	public String setMemberPermissions(String realmName, String aclName,
			String member, Vector permissions, boolean negative, String user)
			throws NoSuchRealmException, BadRealmException, NoSuchAclException,
			NotOwnerException, IOException
	{
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#removeMemberFromAcl(java.lang.String,java.lang.String,java.lang.String,java.lang.String)
	 */
	public String removeMemberFromAcl(String realmName, String aclName,
			String aclMember, String operator) throws NoSuchRealmException,
			BadRealmException, NoSuchAclException, NotOwnerException,
			IOException
	{
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getAcls(java.lang.String)
	 */
	public Enumeration getAcls(String realmName) throws NoSuchRealmException,
			BadRealmException
	{
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getAclNames(java.lang.String)
	 */
	public Enumeration getAclNames(String realmName)
			throws NoSuchRealmException, BadRealmException
	{
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getAcl(java.lang.String, java.lang.String)
	 */
	public Acl getAcl(String realmName, String aclName)
			throws NoSuchRealmException, BadRealmException, NoSuchAclException
	{
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#addProtection(java.lang.String,java.lang.String,java.lang.String,java.lang.String)
	 */
	public String addProtection(String realmName, String resource,
			String aclName, String user) throws NoSuchRealmException,
			BadRealmException, IOException
	{
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#removeProtection(java.lang.String,java.lang.String,java.lang.String)
	 */
	public String removeProtection(String realmName, String resource,
			String user) throws NoSuchRealmException, BadRealmException,
			IOException
	{
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#editProtection(java.lang.String,java.lang.String,java.lang.String,java.lang.String)
	 */
	public String editProtection(String realmName, String resource,
			String aclName, String user) throws NoSuchRealmException,
			BadRealmException, NoSuchAclException
	{
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getProtections(java.lang.String)
	 */
	public Enumeration getProtections(String realmName)
			throws NoSuchRealmException, BadRealmException
	{
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getCombinedAclName(java.lang.String,java.lang.String)
	 */
	public String getCombinedAclName(String realmName, String resource)
			throws NoSuchRealmException, BadRealmException
	{
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#setNoAudit(java.lang.String,java.lang.String,boolean,java.lang.String)
	 */
	public String setNoAudit(String realmName, String userName, boolean flag,
			String user) throws NoSuchRealmException, BadRealmException,
			NoSuchUserException, IOException
	{
		String secrealm = getActiveRealm();
		// Each audit setter has the same shape: only one of the five audit flags changes, and the
		// other four are read from the current user record and written back unchanged.
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660135,
					userName, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_123"));
			}
			return ("SVR_123");
		}
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);

		// The record is read first because updataEvent replaces all five flags at once.
		User U = ds.getIntegrityUser(userName);
		// The provider is fetched without a null test; the earlier service test is the only realm
		// check in this method.
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);

		String ret = null;
		// The argument order is access-success, access-fail, manage-success, manage-fail,
		// no-audit. Here the new flag goes in the last slot.
		ret = p.updataEvent(userName, U.isAccessEventSuc(), U
				.isAccessEventFail(), U.isManagementEventSuc(), U
				.isManagementEventFail(), flag);
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660136,
					userName, 6);
			return ret;

		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660137,
				new Object[]
				{	userName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#setAuditFileAccessSuccess(java.lang.String,java.lang.String,boolean,java.lang.String)
	 */
	public String setAuditFileAccessSuccess(String realmName, String userName,
			boolean flag, String user) throws NoSuchRealmException,
			BadRealmException, NoSuchUserException, IOException
	{
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660138,
					userName, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_123"));
			}
			return ("SVR_123");
		}

		// This setter and the three after it test the provider for null first, then read the user
		// record through the service.
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		User U = ds.getIntegrityUser(userName);

		String ret = null;
		// The flag goes in the first slot. Example: if the stored flags are (false, true, true,
		// false, false) and flag is true, the written set is (true, true, true, false, false).
		ret = p.updataEvent(userName, flag, U.isAccessEventFail(), U
				.isManagementEventSuc(), U.isManagementEventFail(), U
				.isNoAudit());
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660139,
					userName, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660140,
				new Object[]
				{	userName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#setAuditFileAccessFail(java.lang.String,java.lang.String,boolean,java.lang.String)
	 */
	public String setAuditFileAccessFail(String realmName, String userName,
			boolean flag, String user) throws NoSuchRealmException,
			BadRealmException, NoSuchUserException, IOException
	{
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660141,
					userName, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_123"));
			}
			return ("SVR_123");
		}

		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		User U = ds.getIntegrityUser(userName);
		String ret = null;
		// The flag goes in the second slot; the other four come from the stored record.
		ret = p.updataEvent(userName, U.isAccessEventSuc(), flag, U
				.isManagementEventSuc(), U.isManagementEventFail(), U
				.isNoAudit());
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660142,
					userName, 6);
			return ret;
		}
		else
		{
			// Unlike its siblings, the failure log is in an explicit else branch, but the flow is
			// the same: log, then translate the key in message mode.
			ServiceLogger.logManageFailEvent(secrealm, user, 6660143,
					new Object[]
					{	userName, ret}, 6);
		}
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#setAuditManageSuccess(java.lang.String,java.lang.String,boolean,java.lang.String)
	 */
	public String setAuditManageSuccess(String realmName, String userName,
			boolean flag, String user) throws NoSuchRealmException,
			BadRealmException, NoSuchUserException, IOException
	{
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660144,
					userName, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_123"));
			}
			return ("SVR_123");
		}

		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		User U = ds.getIntegrityUser(userName);

		String ret = null;
		// The flag goes in the third slot.
		ret = p.updataEvent(userName, U.isAccessEventSuc(), U
				.isAccessEventFail(), flag, U.isManagementEventFail(), U
				.isNoAudit());
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660145,
					userName, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660146,
				new Object[]
				{	userName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));

		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#setAuditManageFail(java.lang.String,java.lang.String,boolean,java.lang.String)
	 */
	public String setAuditManageFail(String realmName, String userName,
			boolean flag, String user) throws NoSuchRealmException,
			BadRealmException, NoSuchUserException, IOException
	{
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660147,
					userName, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_123"));
			}
			return ("SVR_123");
		}

		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		User U = ds.getIntegrityUser(userName);

		String ret = null;
		// The flag goes in the fourth slot.
		ret = p.updataEvent(userName, U.isAccessEventSuc(), U
				.isAccessEventFail(), U.isManagementEventSuc(), flag, U
				.isNoAudit());
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660148,
					userName, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660149,
				new Object[]
				{	userName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#isNoAudit(java.lang.String, java.lang.String)
	 */
	public boolean isNoAudit(String realmName, String userName)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException
	{
		// The audit readers do no admin check and return the flag stored in the user record.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		return ds.getIntegrityUser(userName).isNoAudit();
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#isAuditFileAccessSuccess(java.lang.String,java.lang.String)
	 */
	public boolean isAuditFileAccessSuccess(String realmName, String userName)
			throws NoSuchRealmException, BadRealmException,
			NoSuchUserException
	{
		// Reports the stored access-success audit flag.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		return ds.getIntegrityUser(userName).isAccessEventSuc();
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#isAuditFileAccessFail(java.lang.String,java.lang.String)
	 */
	public boolean isAuditFileAccessFail(String realmName, String userName)
			throws NoSuchRealmException, BadRealmException,
			NoSuchUserException
	{
		// Reports the stored access-fail audit flag, read through getUser.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		return ds.getUser(userName).isAccessEventFail();
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#isAuditManageSuccess(java.lang.String, java.lang.String)
	 */
	public boolean isAuditManageSuccess(String realmName, String userName)
			throws NoSuchRealmException, BadRealmException,
			NoSuchUserException
	{
		// Reports the stored manage-success audit flag.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		return ds.getIntegrityUser(userName).isManagementEventSuc();
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#isAuditManageFail(java.lang.String, java.lang.String)
	 */
	public boolean isAuditManageFail(String realmName, String userName)
			throws NoSuchRealmException, BadRealmException,
			NoSuchUserException
	{
		// Reports the stored manage-fail audit flag.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		return ds.getIntegrityUser(userName).isManagementEventFail();
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#addRole(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public String addRole(String realmName, String roleName,
			String description, String parentRoleName, String user)
			throws NoSuchRealmException, RoleExistsException
	{
		String secrealm = getActiveRealm();
		// The admin check comes before the blank-name check here, the reverse of addRealm's order.
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660150,
					roleName, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_123"));
			}
			return ("SVR_123");
		}
		if(roleName == null || roleName.trim().equals(""))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660151,
					roleName, 6);
			if(getMessageMode())
				return (JSvrResource.getMessage("SVR_124"));
			return ("SVR_124");
		}
		SecurityProvider p;
		p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091, new Object[]
					{	realmName}, null);
		}
		String ret = null;
		// Two provider steps: create the role, then link it under parentRoleName. If the second
		// step fails, the role created by the first step remains.
		ret = p.addNewRole(roleName, description, user);

		if(ret == null)
		{
			try
			{
				// A missing parent raises NoSuchRoleException, which becomes the fixed key
				// "SECURITY_ERR_ROLE_PARENT_NOT_EXIST" and then goes through getMessage like any
				// provider key.
				ret = p.addSubRoleToRole(roleName, parentRoleName);
			}
			catch(NoSuchRoleException parent)
			{
				ret = "SECURITY_ERR_ROLE_PARENT_NOT_EXIST";
			}
			if(ret == null)
			{
				ServiceLogger.logManageSuccessEvent(secrealm, user, 6660153,
						roleName, 6);
				return ret;
			}
			// Both failure branches log under the same event id with the role name and the key.
			ServiceLogger.logManageFailEvent(secrealm, user, 6660154,
					new Object[]
					{	roleName, ret}, 6);
		}
		else
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660154,
					new Object[]
					{	roleName, ret}, 6);
		}
		if(getMessageMode())
			return JSvrResource.getMessage(ret);
		return ret;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#addRole(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public String addRole(String realmName, String roleName,
			String description, String user)
			throws NoSuchRealmException, RoleExistsException
	{
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660150,
					roleName, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_123"));
			}
			return ("SVR_123");
		}
		if(roleName == null || roleName.trim().equals(""))
		{
			// This overload logs the blank-name refusal with a plain text message instead of a
			// numeric id.
			ServiceLogger.logManageFailEvent(secrealm, user, "add role "
					+ roleName + ", role name cannot be blank");
			if(getMessageMode())
				return (JSvrResource.getMessage("SVR_124"));
			return ("SVR_124");
		}
		SecurityProvider p;
		p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091, new Object[]
					{	realmName}, null);
		}
		String ret = null;
		// Creates a role with no parent link; otherwise it matches the first half of the
		// five-argument addRole.
		ret = p.addNewRole(roleName, description, user);
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660153,
					roleName, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660154,
				new Object[]
				{	roleName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#removeRole(java.lang.String, java.lang.String, java.lang.String)
	 */
	public String removeRole(String realmName, String roleName, String user)
			throws NoSuchRealmException, BadRealmException,
			NoSuchRoleException
	{
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660155,
					roleName, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_125"));
			}
			return ("SVR_125");
		}

		SecurityProvider p;
		p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}

		String msg = null;
		try
		{
			// The provider returns null on success or an error key. A role still in use is
			// signalled by InUseException instead.
			msg = p.removeRole(roleName);
		}
		catch(InUseException ie)
		{
			// The in-use case is only written to the error log, with no management fail event, and
			// returns SVR_126.
			ServiceLogger.logError(ie);
			if(getMessageMode())
			{
				msg = JSvrResource.getMessage("SVR_126");
			}
			else
			{
				msg = "SVR_126";
			}
			return msg;
		}

		if(msg == null)
		{
			// Aliases of the role are deleted only after a successful removal; the success event
			// is logged after that, below the else branch.
			UserDataToolkit.getResourceManager(realmName)
					.getResourceAliasManager().deleteAllAliasesOfRole(user,
							roleName);
		}
		else
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660157,
					new Object[]
					{	roleName, msg}, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage(msg));
			}
			return msg;
		}
		ServiceLogger.logManageSuccessEvent(secrealm, user, 6660156,
				roleName, 6);
		return msg;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getAllRoles(java.lang.String, java.lang.String)
	 */
	public Vector getAllRoles(String realmName, String user)
			throws NoSuchRealmException, BadRealmException
	{
		// Admin status is checked in realmName; the scoped roles are copied into a new Vector.
		if(isAdminUser(realmName, user) || isOrganizationAdmin(realmName, user))
		{
			Vector rtn;
			try
			{
				rtn = new Vector(getRolesInScope(realmName, user));
			}
			catch(NoSuchOrganizationException e)
			{
				// Report the error and return null instead of propagating it.
				ServiceLogger.logError(e, 3);
				return null;
			}

			return rtn;
		}
		return null;
	}

	/**
	 * Wrapper form of getAllRoles, returning JRoleImpl objects in the scoped order.
	 */
	public JRole[] getAllJRoles(String realmName, String user)
	throws NoSuchRealmException, BadRealmException
	{
		if(isAdminUser(realmName, user) || isOrganizationAdmin(realmName, user))
		{
		}
		else
		{
			return null;
		}

		List scopedRoles;
		try
		{
			scopedRoles = getRolesInScope(realmName, user);
		}
		catch(NoSuchOrganizationException e)
		{
			// Report the error and return null instead of propagating it.
			ServiceLogger.logError(e, 3);
			return null;
		}

		JRole[] rtn = new JRole[scopedRoles.size()]; 
		for (int v = 0; v < scopedRoles.size(); ++ v)
		{
			Role g = (Role)scopedRoles.get(v);
			rtn[v] = new JRoleImpl(g);
		}

		return rtn;		
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getAllRoleNames(java.lang.String, java.lang.String)
	 */
	public Vector getAllRoleNames(String realmName, String user)
			throws NoSuchRealmException, BadRealmException
	{
		// Returns every role name in the realm with no organization filter; non-admins get null.
		// getPrivileges relies on that null to leave its role table empty.
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			return null;
		}
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		return ds.getAllRolesName();
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getRole(java.lang.String, java.lang.String, java.lang.String)
	 */
	public Role getRole(String user, String realmName, String roleName)
			throws NoSuchRealmException, BadRealmException,
			NoSuchRoleException
	{
		// Returns the role as the service gives it, with no filter or logging; non-admins get
		// null.
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			return null;
		}
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		return ds.getRole(roleName);
	}

	public JRole getJRole(String user, String realmName, String roleName)
	throws NoSuchRealmException, BadRealmException, NoSuchRoleException
	{
		String secrealm = getActiveRealm();
		
		if(!isAdminUser(secrealm, user))
		{
			return null;
		}
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		// A null role gives a null JRole, not a wrapper around null.
		Role role = ds.getRole(roleName);
		
		JRoleImpl value = null;
		if (role != null)
			value = new JRoleImpl(role);
		
		return value;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getRoleMemberCount(java.lang.String,java.lang.String)
	 */
	public int getRoleMemberCount(String realmName, String roleName)
			throws NoSuchRealmException, BadRealmException,
			NoSuchRoleException
	{
		// Counts all sub-members through the provider, with no organization filter and no admin
		// check.
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		return p.getRoleSubMembersCount(roleName);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getRoleMemberCount(java.lang.String,java.lang.String,java.lang.String)
	 */
	public int getRoleMemberCount(String realmName, String user,
			String roleName) throws NoSuchRealmException, BadRealmException,
			NoSuchRoleException
	{
		// Organization-filtered count of the role's direct members across three lists.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		Role role = ds.getRole(roleName);
		if(role != null)
		{
			String[] splitUsers = CSUtil.parsePrincipalDisplayName(user);
			Vector userNames = filterByPrefix(role.getSubUserNames(),
					splitUsers[0]);
			Vector groupNames = filterByPrefix(role.getGroupNames(),
					splitUsers[0]);
			Vector roleNames = filterByPrefix(role.getSubRoleNames(),
					splitUsers[0]);
			// Example: if splitUsers[0] is "acme" and the role holds users "acme\a", "x\b", group
			// "acme\g" and sub-role "acme\r", the result is 1 + 1 + 1 = 3.
			return userNames.size() + groupNames.size() + roleNames.size();
		}
		else
			return 0;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getSubRolesByRole(java.lang.String,java.lang.String,java.lang.String)
	 */
	public Vector getSubRolesByRole(String realmName, String user,
			String roleName) throws NoSuchRoleException, NoSuchRealmException,
			BadRealmException
	{
		// Lists the direct sub-roles of a role, filtered by the caller's organization; non-admins
		// get null.
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			return null;
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		return filterByOrganization(p.getSubRolesByRole(roleName), user);
	}

	/**
	 * Wrapper form of getSubRolesByRole; collectSubRoles walks role trees through it.
	 */
	public JRole[] getSubJRolesByJRole(String realmName, String user,
			String roleName) throws NoSuchRoleException, NoSuchRealmException,
			BadRealmException
	{
		String secrealm = getActiveRealm();
		
		if(!isAdminUser(secrealm, user))
		{
			return null;
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		Vector vec = filterByOrganization(p.getSubRolesByRole(roleName), user);
		
		JRole[] rtn = new JRole[vec.size()]; 
		for (int v = 0; v < vec.size(); ++ v)
		{
			Role g = (Role)vec.elementAt(v);
			rtn[v] = new JRoleImpl(g);
		}
		
		return rtn;
		
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getSubUsersByRole(java.lang.String,java.lang.String,java.lang.String)
	 */
	public Vector getSubUsersByRole(String realmName, String user,
			String roleName) throws NoSuchRoleException, NoSuchRealmException,
			BadRealmException
	{
		// Lists the users placed directly under a role, filtered by organization.
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			return null;
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		return filterByOrganization(p.getSubUsersByRole(roleName), user);
	}

	/**
	 * Wrapper form of getSubUsersByRole; the membership checks use it for each role they reach.
	 */
	public JUser[] getSubJUsersByJRole(String realmName, String user,
			String roleName) throws NoSuchRoleException, NoSuchRealmException,
			BadRealmException
	{
		String secrealm = getActiveRealm();
		
		if(!isAdminUser(secrealm, user))
		{
			return null;
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		Vector vec = filterByOrganization(p.getSubUsersByRole(roleName), user);
		
		JUser[] rtn = new JUser[vec.size()]; 
		for (int v = 0; v < vec.size(); ++ v)
		{
			User g = (User)vec.elementAt(v);
			rtn[v] = new JUserImpl(g);
		}
		
		return rtn;		
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#removeRoleFromParentRole(java.lang.String,java.lang.String,java.lang.String,java.lang.String)
	 */
	public String removeRoleFromParentRole(String user, String realmName,
			String roleName, String parentRoleName)
			throws NoSuchRoleException, NoSuchRealmException,
			BadRealmException
	{
		// The caller is the first parameter. The provider receives the child role first and the
		// parent role second.
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660158,
					new Object[]
					{	roleName, parentRoleName}, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_123"));
			}
			return ("SVR_123");
		}

		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		String ret = null;
		ret = p.removeRoleFromParentRole(roleName, parentRoleName);
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660159,
					new Object[]
					{	roleName, parentRoleName}, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660160,
				new Object[]
				{	roleName, parentRoleName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#removeUserFromParentRole(java.lang.String,java.lang.String,java.lang.String,java.lang.String)
	 */
	public String removeUserFromParentRole(String user, String realmName,
			String roleName, String userName) throws NoSuchRoleException,
			NoSuchUserException, NoSuchRealmException, BadRealmException
	{
		// Same provider call as removeUserFromRole, with its own event ids and parameter order.
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660161,
					new Object[]
					{	roleName, userName}, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_123"));
			}
			return ("SVR_123");
		}

		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		String ret = null;
		ret = p.removeUserFromParentRole(userName, roleName);
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660162,
					new Object[]
					{	roleName, userName}, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660163,
				new Object[]
				{	roleName, userName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getSubUsersNameByRole(java.lang.String,java.lang.String,java.lang.String)
	 */
	public Vector getSubUsersNameByRole(String realmName, String user,
			String roleName) throws NoSuchRoleException,
			NoSuchRealmException, BadRealmException
	{
		// Returns the role's user names with no organization filter.
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			return null;
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		return p.getSubUsersNameByRole(roleName);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#addSubUserToRole(java.lang.String,java.lang.String,java.lang.String,java.lang.String)
	 */
	public String addSubUserToRole(String realmName, String user,
			String roleName, String userName) throws NoSuchRoleException,
			NoSuchUserException, NoSuchRealmException, BadRealmException
	{
		// Same provider call as addUserIntoRole, but denial returns SVR_125 and different event
		// ids are logged.
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660164,
					new Object[]
					{	roleName, userName}, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_125"));
			}
			return ("SVR_125");
		}

		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		String ret = null;
		ret = p.addSubUserToRole(userName, roleName);
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660165,
					new Object[]
					{	roleName, userName}, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660166,
				new Object[]
				{	roleName, userName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#addSubRoleToRole(java.lang.String,java.lang.String,java.lang.String,java.lang.String)
	 */
	public String addSubRoleToRole(String realmName, String user,
			String roleName, String subRoleName) throws NoSuchRoleException,
			NoSuchRealmException, BadRealmException
	{
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660167,
					new Object[]
					{	roleName, subRoleName}, 6);
			if(getMessageMode())
			{
				return JSvrResource.getMessage("SVR_123");
			}
			return "SVR_123";
		}
		SecurityProvider p = UserDataToolkit.getSecurityProvider(realmName);
		if(p == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		String ret = null;
		// Child first, parent second: subRoleName is placed under roleName.
		ret = p.addSubRoleToRole(subRoleName, roleName);
		if(ret == null)
		{
			ServiceLogger.logManageSuccessEvent(secrealm, user, 6660168,
					new Object[]
					{	roleName, subRoleName}, 6);
			return ret;
		}
		ServiceLogger.logManageFailEvent(secrealm, user, 6660169,
				new Object[]
				{	roleName, subRoleName, ret}, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getReferUsers(java.lang.String, java.lang.String)
	 */
	public Vector getReferUsers(String realmName, String roleName)
			throws NoSuchUserException, NoSuchRealmException
	{
		// Lists the users that refer to the role, as reported by the service, with no admin check.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		return ds.getReferUsers(roleName);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getReferRoles(java.lang.String, java.lang.String)
	 */
	public Vector getReferRoles(String realmName, String roleName)
			throws NoSuchUserException, NoSuchRealmException
	{
		// Lists the roles that refer to the role, again with no admin check.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		return ds.getReferRoles(roleName);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#isAdminUser(java.lang.String)
	 */
	public boolean isAdminUser(String user)
	{
		// Public check against the active realm only. Unlike the private isAdminUser, it does not
		// accept organization admins and does not test the service for null.
		String secrealm = getActiveRealm();
		SecurityService ds = UserDataToolkit.getSecurityService(secrealm);
		return ds.isAdminUser(user);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#isOrganizationAdminUser(java.lang.String)
	 */
	public boolean isOrganizationAdminUser(String user)
	{
		// Public counterpart for organization admins, also tied to the active realm.
		String secrealm = getActiveRealm();
		SecurityService ds = UserDataToolkit.getSecurityService(secrealm);
		return ds.isOrganizationAdminUser(user);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#setUserPrivileges(java.lang.String, java.util.Vector)
	 */
	public void setUserPrivileges(String aUser, Vector vec)
	{
		// No caller check. It works on the active realm and returns silently on a blank name or an
		// unknown user, so callers cannot tell whether anything changed.
		if(aUser == null || aUser.length() == 0)
			return;
		String realmName = ServerEnv.getActiveRealm();
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		User user;
		try
		{
			user = ds.getIntegrityUser(aUser);
		}
		catch(NoSuchUserException ie)
		{
			return;
		}
		SecurityProvider p = null;
		p = UserDataToolkit.getSecurityProvider(realmName);
		p.setPrincipalPrivileges(user, vec);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#setUserPrivileges(java.lang.String, java.lang.String, java.lang.String, java.util.Vector)
	 */
	public String setUserPrivileges(String realmName, String user,
			String aUser, Vector vec) throws NoSuchUserException,
			NoSuchRealmException
	{
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660170,
					aUser, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_125"));
			}
			return ("SVR_125");
		}

		SecurityProvider provider = UserDataToolkit.getSecurityProvider(realmName);
		if(provider == null)
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660171,
					new Object[]
					{	aUser, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}

		// getUser runs its own admin check, which passes here, and logs its own success event, so
		// one call writes two success events.
		User userObject = getUser(user, realmName, aUser);
		provider.setPrincipalPrivileges(userObject, vec);

		ServiceLogger.logManageSuccessEvent(secrealm, user, 6660172,
				aUser, 6);
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#setRolePrivileges(java.lang.String, java.util.Vector)
	 */
	public void setRolePrivileges(String aRole, Vector vec)
	{
		if(aRole == null || aRole.length() == 0)
			return;
		String realmName = ServerEnv.getActiveRealm();
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		Role role;
		try
		{
			role = ds.getRole(aRole);
		}
		catch(NoSuchRoleException ie)
		{
			return;
		}
		SecurityProvider p = null;
		p = UserDataToolkit.getSecurityProvider(realmName);
		p.setPrincipalPrivileges(role, vec);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#setRolePrivileges(java.lang.String, java.lang.String, java.lang.String, java.util.Vector)
	 */
	public String setRolePrivileges(String realmName, String user,
			String aRole, Vector vec) throws NoSuchRoleException,
			NoSuchRealmException, BadRealmException
	{
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660173,
					aRole, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_125"));
			}
			return ("SVR_125");
		}

		SecurityProvider aIntfSecurity = UserDataToolkit.getSecurityProvider(realmName);
		// The service is fetched before the provider is tested and is used only after that test.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(aIntfSecurity == null)
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660174,
					new Object[]
					{	aRole, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		Role role = ds.getRole(aRole);
		aIntfSecurity.setPrincipalPrivileges(role, vec);
		ServiceLogger.logManageSuccessEvent(realmName, user, 6660175,
				aRole, 6);
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#setGroupPrivileges(java.lang.String, java.lang.String, java.lang.String, java.util.Vector)
	 */
	public String setGroupPrivileges(String realmName, String user,
			String aGroup, Vector vec) throws NoSuchGroupException,
			NoSuchRealmException, BadRealmException
	{
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660176,
					aGroup, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_125"));
			}
			return ("SVR_125");
		}

		SecurityProvider aIntfSecurity = UserDataToolkit.getSecurityProvider(realmName);
		if(aIntfSecurity == null)
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660177,
					new Object[]
					{	aGroup, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		// getGroupByName repeats the admin check and logs its own events; its result is passed
		// straight to the provider.
		aIntfSecurity.setPrincipalPrivileges(getGroupByName(realmName, user,
				aGroup), vec);
		ServiceLogger.logManageSuccessEvent(realmName, user, 6660178,
				aGroup, 6);
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getUserPrivileges(java.lang.String)
	 */
	public Vector getUserPrivileges(String aUser)
	{
		// Returns an empty Vector for a blank name or an unknown user, so "no privileges" and "no
		// such user" look the same.
		Vector vec = new Vector();
		if(aUser == null || aUser.length() == 0)
		{
			return vec;
		}
		String realmName = ServerEnv.getActiveRealm();
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		User user;
		try
		{
			user = ds.getIntegrityUser(aUser);
		}
		catch(NoSuchUserException ie)
		{
			return vec;
		}
		return UserDataToolkit.getSecurityProvider(realmName).getPrincipalPrivileges(user);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getUserPrivileges(java.lang.String, java.lang.String, java.lang.String)
	 */
	public Vector getUserPrivileges(String realmName, String user,
			String aUser) throws NoSuchUserException, NoSuchRealmException
	{
		// A non-admin caller also gets an empty Vector, not null, after a logged fail event.
		Vector vec = new Vector();
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660179,
					aUser, 6);
			return vec;
		}
		SecurityProvider aIntfSecurity = UserDataToolkit.getSecurityProvider(realmName);
		if(aIntfSecurity == null)
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660180,
					new Object[]
					{	aUser, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);

		}
		// The target user is resolved through getUser, which applies the admin check again.
		vec = aIntfSecurity.getPrincipalPrivileges(getUser(user, realmName,
				aUser));
		ServiceLogger.logManageSuccessEvent(realmName, user, 6660181,
				aUser, 6);
		return vec;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getRolePrivileges(java.lang.String)
	 */
	public Vector getRolePrivileges(String aRole)
	{
		// Active-realm role variant; an unknown role yields the empty Vector.
		Vector vec = new Vector();
		if(aRole == null || aRole.length() == 0)
			return vec;
		String realmName = ServerEnv.getActiveRealm();
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		try
		{
			Role role = ds.getRole(aRole);
			vec = UserDataToolkit.getSecurityProvider(realmName).getPrincipalPrivileges(role);
		}
		catch(NoSuchRoleException ie)
		{
			return vec;
		}
		return vec;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getRolePrivileges(java.lang.String, java.lang.String, java.lang.String)
	 */
	public Vector getRolePrivileges(String realmName, String user, String aRole)
			throws NoSuchRoleException, NoSuchRealmException,
			BadRealmException
	{
		Vector vec = new Vector();
		// Same shape as the user version, but resolves the role through getRole, which returns
		// null for non-admins.
		if(!isAdminUser(getActiveRealm(), user))
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660182,
					aRole, 6);
			return vec;
		}

		SecurityProvider aIntfSecurity = UserDataToolkit.getSecurityProvider(realmName);
		if(aIntfSecurity == null)
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660183,
					new Object[]
					{	aRole, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		vec = aIntfSecurity.getPrincipalPrivileges(getRole(user, realmName,
				aRole));
		ServiceLogger.logManageSuccessEvent(realmName, user, 6660184,
				aRole, 6);
		return vec;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getGroupPrivileges(java.lang.String, java.lang.String, java.lang.String)
	 */
	public Vector getGroupPrivileges(String realmName, String user,
			String aGroup) throws NoSuchGroupException, NoSuchRealmException,
			BadRealmException
	{
		// Group variant; the group is resolved through getGroupByName before its privileges are
		// read.
		Vector vec = new Vector();
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660185,
					aGroup, 6);
			return vec;
		}
		SecurityProvider aIntfSecurity = UserDataToolkit.getSecurityProvider(realmName);
		if(aIntfSecurity == null)
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660186,
					new Object[]
					{	aGroup, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);

		}
		vec = aIntfSecurity.getPrincipalPrivileges(getGroupByName(realmName,
				user, aGroup));
		ServiceLogger.logManageSuccessEvent(realmName, user, 6660187,
				aGroup, 6);
		return vec;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getPrivileges(java.lang.String, java.lang.String)
	 */
	public Hashtable[] getPrivileges(String realmName, String user)
			throws NoSuchGroupException, NoSuchRealmException,
			BadRealmException
	{
		// Builds three tables keyed by principal name with privilege Vectors as values: index 0
		// for users, 1 for roles, 2 for groups. setPrivileges reads them back in the same order.
		Enumeration enumer = null;
		Hashtable ht[] = null;
		try
		{
			ht = new Hashtable[3];
			ht[0] = null;
			enumer = null;
			// The user names come without an admin check, but each getUserPrivileges call checks
			// the caller, so a non-admin gets every user mapped to an empty Vector.
			enumer = getAllUserNames(realmName);
			if(enumer != null)
			{
				ht[0] = new Hashtable();
				String aName = null;
				while(enumer.hasMoreElements())
				{
					aName = (String) enumer.nextElement();
					Vector vec = getUserPrivileges(realmName, user, aName);
					// The name is tested for null only after the lookup, because Hashtable does
					// not accept null keys.
					if(aName != null)
					{
						ht[0].put(aName, vec);
					}
				}
			}

			ht[1] = null;
			enumer = null;
			// getAllRoleNames returns null for non-admins, so for them ht[1] stays null while
			// ht[0] and ht[2] hold empty Vectors.
			Vector rolesName = getAllRoleNames(realmName, user);
			if(rolesName != null && rolesName.size() > 0)
			{
				ht[1] = new Hashtable();
				String aName = null;
				for(int i = 0; i < rolesName.size(); i++)
				{
					aName = (String) rolesName.elementAt(i);
					Vector vec = getRolePrivileges(realmName, user, aName);
					if(aName != null)
					{
						ht[1].put(aName, vec);
					}
				}
			}

			ht[2] = null;
			enumer = null;
			enumer = getAllGroupNames(realmName);
			if(enumer != null)
			{
				ht[2] = new Hashtable();
				String aName = null;
				while(enumer.hasMoreElements())
				{
					aName = (String) enumer.nextElement();
					Vector vec = getGroupPrivileges(realmName, user, aName);
					if(aName != null)
					{
						ht[2].put(aName, vec);
					}
				}
			}
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e);
			return null;
		}
		return ht;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#setPrivileges(java.lang.String, java.lang.String, java.util.Hashtable[])
	 */
	public void setPrivileges(String realmName, String user, Hashtable ht[])
			throws NoSuchUserException, NoSuchRoleException, NoSuchGroupException,
			NoSuchRealmException, BadRealmException
	{
		// Applies the tables from getPrivileges: users first, then roles, then groups. Null or
		// empty tables are skipped.
		if(ht == null)
			return;

		try
		{
			Hashtable h = ht[0];
			String aName = null;
			if((h != null) && (!h.isEmpty()))
			{
				aName = null;
				Enumeration enumer = h.keys();
				// Hashtable key order is not defined, so names within one table are applied in no
				// fixed order.
				while(enumer.hasMoreElements())
				{
					aName = (String) enumer.nextElement();
					setUserPrivileges(realmName, user, aName,
							(Vector) h.get(aName));
				}
			}
			h = ht[1];
			if((h != null) && (!h.isEmpty()))
			{
				aName = null;
				Enumeration enumer = h.keys();
				while(enumer.hasMoreElements())
				{
					aName = (String) enumer.nextElement();
					setRolePrivileges(realmName, user, aName,
							(Vector) h.get(aName));
				}
			}
			h = ht[2];
			if((h != null) && (!h.isEmpty()))
			{
				aName = null;
				Enumeration enumer = h.keys();
				while(enumer.hasMoreElements())
				{
					aName = (String) enumer.nextElement();
					setGroupPrivileges(realmName, user, aName,
							(Vector) h.get(aName));
				}
			}
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e);
			throw e;
		}
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getPrivilegedUsers(java.lang.String)
	 */
	public Vector getPrivilegedUsers(String target)
	{
		// Uses type 1, the value every user-related privilege method in this class passes; roles
		// use 2 and groups 3.
		String realmName = getActiveRealm();
		return UserDataToolkit.getSecurityProvider(realmName).getPrivilegedPrincipals(
				(byte) 1, target);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getPrivilegedUsers(java.lang.String, java.lang.String, java.lang.String)
	 */
	public Vector getPrivilegedUsers(String realmName, String user, String target)
			throws NoSuchRealmException
	{
		// A non-admin gets an empty Vector after a logged fail event instead of an exception.
		Vector rt = new Vector();
		String secrealm = getActiveRealm();
		byte type = 1;
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660188,
					target, 6);
			return rt;
		}
		SecurityProvider aIntfSecurity = UserDataToolkit.getSecurityProvider(realmName);
		if(aIntfSecurity == null)
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660189,
					new Object[]
					{	target, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);

		}
		rt = aIntfSecurity.getPrivilegedPrincipals(type, target);
		ServiceLogger.logManageSuccessEvent(realmName, user, 6660190,
				target, 6);
		return rt;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getPrivilegedRoles(java.lang.String)
	 */
	public Vector getPrivilegedRoles(String target)
	{
		String secrealm = getActiveRealm();
		return UserDataToolkit.getSecurityProvider(secrealm).getPrivilegedPrincipals(
				(byte) 2, target);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getPrivilegedRoles(java.lang.String, java.lang.String, java.lang.String)
	 */
	public Vector getPrivilegedRoles(String realmName, String user,
			String target) throws NoSuchRealmException
	{
		Vector rt = new Vector();
		String secrealm = getActiveRealm();
		byte type = 2;
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660191,
					target, 6);
			return rt;
		}

		SecurityProvider aIntfSecurity = UserDataToolkit.getSecurityProvider(realmName);
		if(aIntfSecurity == null)
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660192,
					new Object[]
					{	target, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);

		}
		rt = aIntfSecurity.getPrivilegedPrincipals(type, target);
		ServiceLogger.logManageSuccessEvent(realmName, user, 6660193,
				target, 6);
		return rt;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#getPrivilegedGroups(java.lang.String, java.lang.String, java.lang.String)
	 */
	public Vector getPrivilegedGroups(String realmName, String user,
			String target) throws NoSuchRealmException
	{
		Vector rt = new Vector();
		String secrealm = getActiveRealm();
		byte type = 3;
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660194,
					target, 6);
			return rt;
		}

		SecurityProvider aIntfSecurity = UserDataToolkit.getSecurityProvider(realmName);
		if(aIntfSecurity == null)
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660195,
					new Object[]
					{	target, realmName}, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);

		}
		rt = aIntfSecurity.getPrivilegedPrincipals(type, target);
		ServiceLogger.logManageSuccessEvent(realmName, user, 6660196,
				target, 6);
		return rt;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#addPrivilegedUsers(java.lang.String, java.util.Vector)
	 */
	public void addPrivilegedUsers(String target, Vector vec)
	{
		// Active-realm variant with no caller check. Every name must resolve as a user before the
		// provider is called.
		byte type = 1;
		String realmName = getActiveRealm();
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		String name;
		for(int i = 0; i < vec.size(); i++)
		{
			name = (String) vec.elementAt(i);
			try
			{
				ds.getUser(name);

			}
			catch(NoSuchUserException ie)
			{
				// The first unknown name ends the call with no change and no report, so the add is
				// all-or-nothing.
				return;
			}
		}
		UserDataToolkit.getSecurityProvider(realmName).addPrivilegedPrincipal(target, vec,
				type);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#addPrivilegedUsers(java.lang.String, java.lang.String, java.lang.String, java.util.Vector)
	 */
	public String addPrivilegedUsers(String realmName, String user,
			String target, Vector vec) throws NoSuchUserException,
			NoSuchRealmException
	{
		String secrealm = getActiveRealm();
		byte type = 1;
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660197, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_125"));
			}
			return ("SVR_125");
		}

		SecurityProvider aIntfSecurity = UserDataToolkit.getSecurityProvider(realmName);
		if(aIntfSecurity == null)
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660198,
					realmName, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);

		}
		// Each name is resolved through getUser before anything is written, so an exception from
		// the lookup stops the call before addPrivilegedPrincipal.
		for(int i = 0; i < vec.size(); i++)
		{
			getUser(user, realmName, (String) vec.elementAt(i));
		}

		aIntfSecurity.addPrivilegedPrincipal(target, vec, type);
		ServiceLogger.logManageSuccessEvent(realmName, user, 6660199, 6);
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#addPrivilegedRoles(java.lang.String, java.util.Vector)
	 */
	public void addPrivilegedRoles(String target, Vector vec)
	{
		// Role version of the active-realm add: an unknown role ends the call silently before any
		// change.
		byte type = 2;
		String realmName = getActiveRealm();
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		String name;
		for(int i = 0; i < vec.size(); i++)
		{
			name = (String) vec.elementAt(i);
			try
			{
				ds.getRole(name);

			}
			catch(NoSuchRoleException ie)
			{
				return;
			}
		}
		UserDataToolkit.getSecurityProvider(realmName).addPrivilegedPrincipal(target, vec,
				type);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#addPrivilegedRoles(java.lang.String, java.lang.String, java.lang.String, java.util.Vector)
	 */
	public String addPrivilegedRoles(String realmName, String user,
			String target, Vector vec) throws NoSuchRoleException,
			NoSuchRealmException, BadRealmException
	{
		String secrealm = getActiveRealm();
		byte type = 2;
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660200, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_125"));
			}
			return ("SVR_125");
		}

		SecurityProvider aIntfSecurity = UserDataToolkit.getSecurityProvider(realmName);
		if(aIntfSecurity == null)
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660201,
					realmName, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}

		// getRole is used only to check each name; the provider receives the original name Vector.
		for(int i = 0; i < vec.size(); i++)
		{
			getRole(user, realmName, (String) vec.elementAt(i));
		}

		aIntfSecurity.addPrivilegedPrincipal(target, vec, type);
		ServiceLogger.logManageSuccessEvent(realmName, user, 6660202, 6);
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#addPrivilegedGroups(java.lang.String, java.lang.String, java.lang.String, java.util.Vector)
	 */
	public String addPrivilegedGroups(String realmName, String user,
			String target, Vector vec) throws NoSuchGroupException,
			NoSuchRealmException, BadRealmException
	{
		byte type = 3;
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(secrealm, user, 6660203, 6);
			if(getMessageMode())
			{
				return (JSvrResource.getMessage("SVR_125"));
			}
			return ("SVR_125");
		}

		SecurityProvider aIntfSecurity = UserDataToolkit.getSecurityProvider(realmName);
		if(aIntfSecurity == null)
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660204,
					realmName, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);
		}
		// Each name is checked as a group through getGroupByName, which also logs an event per
		// name.
		for(int i = 0; i < vec.size(); i++)
		{
			getGroupByName(realmName, user, (String) vec.elementAt(i));
		}
		aIntfSecurity.addPrivilegedPrincipal(target, vec, type);
		ServiceLogger.logManageSuccessEvent(realmName, user, 6660205, 6);
		return null;
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#removePrivilegedUsers(java.lang.String, java.util.Vector)
	 */
	public String removePrivilegedUsers(String target, Vector vec)
	{
		// Unlike the add variant, an unknown name returns SVR_127 (or its text), and the
		// provider's own result is returned untranslated.
		byte type = 1;
		String realmName = getActiveRealm();
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		String name;
		for(int i = 0; i < vec.size(); i++)
		{
			name = (String) vec.elementAt(i);
			try
			{
				ds.getUser(name);

			}
			catch(NoSuchUserException ie)
			{
				if(getMessageMode())
				{
					return (JSvrResource.getMessage("SVR_127"));
				}
				return ("SVR_127");
			}
		}
		return UserDataToolkit.getSecurityProvider(realmName).removePrivilegedPrincipals(
				target, vec, type);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#removePrivilegedUsers(java.lang.String, java.lang.String, java.lang.String, java.util.Vector)
	 */
	public String removePrivilegedUsers(String realmName, String user,
			String target, Vector vec) throws NoSuchUserException,
			NoSuchRealmException
	{
		String ret = null;
		byte type = 1;
		String secrealm = getActiveRealm();
		if(!isAdminUser(secrealm, user))
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660206, 6);
			if(getMessageMode())
			{
				ret = JSvrResource.getMessage("SVR_125");
			}
			else
			{
				ret = "SVR_125";
			}
			return ret;
		}

		SecurityProvider aIntfSecurity = UserDataToolkit.getSecurityProvider(realmName);
		if(aIntfSecurity == null)
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660207,
					realmName, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);

		}

		// All names are resolved first, so the removal is not attempted if any lookup throws.
		for(int i = 0; i < vec.size(); i++)
		{
			getUser(user, realmName, (String) vec.elementAt(i));
		}

		// The success event is logged whatever the provider returns; its result, null or a key, is
		// then translated in message mode.
		ret = aIntfSecurity.removePrivilegedPrincipals(target, vec, type);

		ServiceLogger.logManageSuccessEvent(realmName, user, 6660208, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#removePrivilegedRoles(java.lang.String, java.util.Vector)
	 */
	public String removePrivilegedRoles(String target, Vector vec)
	{
		// Role counterpart of the active-realm removal; an unknown role returns SVR_128.
		byte type = 2;
		String realmName = getActiveRealm();
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		String name;
		for(int i = 0; i < vec.size(); i++)
		{
			name = (String) vec.elementAt(i);
			try
			{
				ds.getRole(name);

			}
			catch(NoSuchRoleException ie)
			{
				if(getMessageMode())
				{
					return (JSvrResource.getMessage("SVR_128"));
				}
				return ("SVR_128");
			}
		}

		return UserDataToolkit.getSecurityProvider(realmName).removePrivilegedPrincipals(
				target, vec, type);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#removePrivilegedRoles(java.lang.String, java.lang.String, java.lang.String, java.util.Vector)
	 */
	public String removePrivilegedRoles(String realmName, String user,
			String target, Vector vec) throws NoSuchRoleException,
			NoSuchRealmException, BadRealmException
	{
		String ret = null;
		byte type = 2;
		// The admin check calls getActiveRealm inline; the flow is otherwise the same as
		// removePrivilegedUsers.
		if(!isAdminUser(getActiveRealm(), user))
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660209, 6);
			if(getMessageMode())
			{
				ret = JSvrResource.getMessage("SVR_125");
			}
			else
			{
				ret = "SVR_125";
			}
			return ret;
		}

		SecurityProvider aIntfSecurity = UserDataToolkit.getSecurityProvider(realmName);
		if(aIntfSecurity == null)
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660210,
					realmName, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);

		}

		for(int i = 0; i < vec.size(); i++)
		{
			getRole(user, realmName, (String) vec.elementAt(i));
		}

		ret = aIntfSecurity.removePrivilegedPrincipals(target, vec, type);

		ServiceLogger.logManageSuccessEvent(realmName, user, 6660211, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	/* *
	 * @see jet.server.api.admin.SecurityAdminService#removePrivilegedGroups(java.lang.String, java.lang.String, java.lang.String, java.util.Vector)
	 */
	public String removePrivilegedGroups(String realmName, String user,
			String target, Vector vec) throws NoSuchGroupException,
			NoSuchRealmException, BadRealmException
	{
		String ret = null;
		byte type = 3;
		// Group removal follows the same steps, with names checked through getGroupByName.
		if(!isAdminUser(getActiveRealm(), user))
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660212, 6);
			if(getMessageMode())
			{
				ret = JSvrResource.getMessage("SVR_125");
			}
			else
			{
				ret = "SVR_125";
			}
			return ret;
		}

		SecurityProvider aIntfSecurity = UserDataToolkit.getSecurityProvider(realmName);
		if(aIntfSecurity == null)
		{
			ServiceLogger.logManageFailEvent(realmName, user, 6660213,
					realmName, 6);
			throw new NoSuchRealmException(630091,
					new Object[]
					{	realmName}, null);

		}

		for(int i = 0; i < vec.size(); i++)
		{
			getGroupByName(realmName, user, (String) vec.elementAt(i));
		}

		ret = aIntfSecurity.removePrivilegedPrincipals(target, vec, type);

		ServiceLogger.logManageSuccessEvent(realmName, user, 6660214, 6);
		if(getMessageMode())
		{
			return (JSvrResource.getMessage(ret));
		}
		return (ret);
	}

	public boolean isEditing(String realmName, int type)
			throws NoSuchRealmException
	{
		// A realm with no service reports false rather than throwing, even though
		// NoSuchRealmException is declared.
		SecurityService ds = UserDataToolkit.getSecurityService(realmName);
		if(ds == null)
			return false;
		return ds.isEditing(type);
	}

	/**
	 * Depth-first walk of the role tree through getSubJRolesByJRole, so the admin check and
	 * organization filter apply at every level. Each name is added once, and the walk continues
	 * into each child it finds.
	 */
	private void collectSubRoles(String realmName, String user,
			String roleName, Vector subRoles) throws NoSuchRoleException,
			NoSuchRealmException, BadRealmException
	{
		JRole[] ret = getSubJRolesByJRole(realmName, user, roleName);
		for (int v = 0; v < ret.length; ++ v)
		{
			String childName = ret[v].getName();
			if (!subRoles.contains(childName))
				subRoles.add(childName);
			collectSubRoles(realmName, user, childName, subRoles);
		}
	}

	/**
	 * The same depth-first walk over child groups, accumulating distinct names in the caller's
	 * Vector.
	 */
	private void collectSubGroups(String realmName, String user,
			String groupName, Vector subGroups) throws NoSuchGroupException,
			NoSuchRealmException, BadRealmException
	{
		JGroup[] ret = getSubJGroupsByJGroup(realmName, user, groupName);
		for (int v = 0; v < ret.length; ++ v)
		{
			String childName = ret[v].getName();
			if (!subGroups.contains(childName))
				subGroups.add(childName);
			collectSubGroups(realmName, user, childName, subGroups);
		}
	}

	/**
	 * Gathers the groups linked directly to a role, then all their descendant groups, into one
	 * list of distinct names.
	 */
	private void collectGroupsOfRole(String realmName, String user,
			String roleName, Vector groups) throws NoSuchRoleException,
			NoSuchRealmException, NoSuchGroupException, BadRealmException
	{
		JGroup[] ret = getJGroupsByJRole(realmName, user, roleName);
		for (int v = 0; v < ret.length; ++ v)
		{
			String childName = ret[v].getName();
			if (!groups.contains(childName))
				groups.add(childName);
			collectSubGroups(realmName, user, childName, groups);
		}
	}

	/**
	 * Searches in a fixed order and stops at the first match: direct users of the role, users of
	 * the role's groups and their subgroups, then for each nested sub-role its direct users and
	 * the users of its groups.
	 */
	public boolean isJUserInJRole(String realmName, String user, String userName,
			String roleName) throws NoSuchUserException, NoSuchRoleException, 
			NoSuchGroupException, NoSuchRealmException, BadRealmException
	{
		// A null or empty name is never a member, so no lookups are made.
		if(userName == null || userName.length() == 0)
			return false;

		JUser[] ret = getSubJUsersByJRole(realmName, user, roleName);
		for (int v = 0; v < ret.length; ++ v)
		{
			if (userName.equals(ret[v].getName()))
				return true;			
		}

		Vector groups = new Vector();
		collectGroupsOfRole(realmName, user, roleName, groups);
		for (int v = 0; v < groups.size(); ++ v)
		{
			String groupName = (String)groups.elementAt(v);
			JUser[] users = getJUsersByJGroup(realmName, user, groupName);
			for (int v2 = 0; v2 < users.length; ++ v2)
			{
				if (userName.equals(users[v2].getName()))
					return true;
			}
		}

		Vector roles = new Vector();
		// Example: if role R has sub-role S, and S holds group G with user u, the first two passes
		// miss u, and this pass finds it through S's groups.
		collectSubRoles(realmName, user, roleName, roles);
		for (int v = 0; v < roles.size(); ++ v)
		{
			String subRoleName = (String)roles.elementAt(v);
			JUser[] us = getSubJUsersByJRole(realmName, user, subRoleName);
			for (int v2 = 0; v2 < us.length; ++ v2)
			{
				if (userName.equals(us[v2].getName()))
					return true;
			}

			Vector gs = new Vector();
			collectGroupsOfRole(realmName, user, subRoleName, gs);
			for (int v2 = 0; v2 < gs.size(); ++ v2)
			{
				String groupName = (String)gs.elementAt(v2);
				JUser[] users = getJUsersByJGroup(realmName, user, groupName);
				for (int v3 = 0; v3 < users.length; ++ v3)
				{
					if (userName.equals(users[v3].getName()))
						return true;
				}
			}
		}

		return false;
	}


	/**
	 * True when the user is a direct member of the group or of any descendant group found by
	 * collectSubGroups.
	 */
	public boolean isJUserInJGroup(String realmName, String user, String userName,
			String groupName) throws NoSuchUserException, NoSuchGroupException,
			NoSuchRealmException, NoSuchRoleException, BadRealmException
	{
		if(userName == null || userName.length() == 0)
			return false;

		JUser[] users = getJUsersByJGroup(realmName, user, groupName);
		for (int v = 0; v < users.length; ++ v)
		{
			if (userName.equals(users[v].getName()))
				return true;			
		}

		Vector groups = new Vector();
		collectSubGroups(realmName, user, groupName, groups);
		for (int v = 0; v < groups.size(); ++ v)
		{
			String subGroupName = (String)groups.elementAt(v);
			JUser[] u = getJUsersByJGroup(realmName, user, subGroupName);
			for (int v2 = 0; v2 < u.length; ++ v2)
			{
				if (userName.equals(u[v2].getName()))
					return true;
			}
		}

		return false;
	}

	/**
	 * True when the group is linked to the role, directly or as a subgroup of a linked group, or
	 * is linked in the same way to any nested sub-role.
	 */
	public boolean isJGroupInJRole(String realmName, String user, String groupName,
			String roleName) throws NoSuchRoleException, NoSuchGroupException,
			NoSuchRealmException, BadRealmException
	{
		if(groupName == null || groupName.length() == 0)
			return false;

		Vector groups = new Vector();
		collectGroupsOfRole(realmName, user, roleName, groups);
		for (int v = 0; v < groups.size(); ++ v)
		{
			String subGroupName = (String)groups.elementAt(v);
			if (groupName.equals(subGroupName))
				return true;
		}

		Vector roles = new Vector();
		collectSubRoles(realmName, user, roleName, roles);
		for (int v = 0; v < roles.size(); ++ v)
		{
			String subRoleName = (String)roles.elementAt(v);
			Vector gs = new Vector();
			collectGroupsOfRole(realmName, user, subRoleName, gs);
			for (int v2 = 0; v2 < gs.size(); ++ v2)
			{
				String subGroupName = (String)gs.elementAt(v2);
				if (groupName.equals(subGroupName))
					return true;
			}
		}

		return false;
	}

	/**
	 * Tests whether groupName lies somewhere below toCheck; toCheck itself is not in the collected
	 * list, so a group compared with itself is false unless it appears as its own descendant.
	 */
	public boolean isJGroupInJGroup(String realmName, String user, String groupName,
			String toCheck) throws NoSuchGroupException, NoSuchRealmException,
			BadRealmException
	{
		if(groupName == null || groupName.length() == 0)
			return false;

		Vector groups = new Vector();
		collectSubGroups(realmName, user, toCheck, groups);
		for (int v = 0; v < groups.size(); ++ v)
		{
			String subGroupName = (String)groups.elementAt(v);
			if (groupName.equals(subGroupName))
				return true;
		}

		return false;
	}

	/**
	 * Same descendant test for roles. Example: with A containing B and B containing C,
	 * isJRoleInJRole(..., "C", "A") is true and isJRoleInJRole(..., "A", "C") is false.
	 */
	public boolean isJRoleInJRole(String realmName, String user, String roleName,
			String toCheck) throws NoSuchRoleException, NoSuchRealmException,
			BadRealmException
	{
		if(roleName == null || roleName.length() == 0)
			return false;

		Vector roles = new Vector();
		collectSubRoles(realmName, user, toCheck, roles);
		for (int v = 0; v < roles.size(); ++ v)
		{
			String subRoleName = (String)roles.elementAt(v);
			if (roleName.equals(subRoleName))
				return true;
		}

		return false;
	}

	// Builds the realms known to the cluster map but missing locally.
	private void loadMissingRealms()
	{
		try
		{
			// Map keys are realm names and values are Properties describing the realm.
			Map realmMap = MapFactory.getMap(MapAttr.ALL_REALMS_INFO);
			Set realms = realmMap.entrySet();
			for(Iterator it = realms.iterator(); it.hasNext();)
			{
				Map.Entry entry = (Map.Entry) it.next();
				try{
					// A key that resolves locally needs no action; only NoSuchRealmException leads
					// to building the realm.
					Realm.get((String) entry.getKey());
				}catch(NoSuchRealmException e){
					Properties realmInfo = (Properties)entry.getValue();
					// A null value is skipped, so a cluster entry without properties never creates
					// a realm.
					if (realmInfo != null){
						String realmName = realmInfo.getProperty("name");					
						ServiceLogger.logDebug("Realm:: build missing realm: " + realmName);
						// Builds the realm through the same cluster listener that handles realms
						// added at run time, passing it the stored Properties.
						Realm.RealmClusterMapListener.getInstance().clusterAddedRealm(realmInfo);
					}
				}catch(BadRealmException e){
					ServiceLogger.logError(e);
				}
			}
		}
		catch(ClusterException e)
		{
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * Callers without an organization part get the service's full user list as returned.
	 * Organization callers get a new Vector copied from the service's organization-specific list.
	 */
	private List getUsersInScope(String realmName, String user) throws NoSuchRealmException, NoSuchOrganizationException
	{
		SecurityService secureService = UserDataToolkit.getSecurityService(realmName);
		if (secureService == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]{realmName}, null);
		}

		// Element 0 of the parsed display name decides the scope; the service may raise
		// NoSuchOrganizationException for an unknown organization, and callers turn that into a
		// null result.
		String[] splitUsers = CSUtil.parsePrincipalDisplayName(user);
		return (splitUsers[0] == null) ? 
				secureService.getAllUsers() : 
					new Vector(secureService.getAllUsers(splitUsers[0]));
	}

	/**
	 * Same scoping rule for roles: the full list when there is no organization part, otherwise a
	 * copy of the organization's roles.
	 */
	private List getRolesInScope(String realmName, String user) throws NoSuchRealmException, NoSuchOrganizationException
	{
		SecurityService secureService = UserDataToolkit.getSecurityService(realmName);
		if (secureService == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]{realmName}, null);
		}

		String[] splitUsers = CSUtil.parsePrincipalDisplayName(user);
		return (splitUsers[0] == null) ? 
				secureService.getAllRoles() : 
					new Vector(secureService.getAllRoles(splitUsers[0]));
	}

	/**
	 * Same scoping rule for groups, used by getAllGroups and getAllJGroups.
	 */
	private List getGroupsInScope(String realmName, String user) throws NoSuchRealmException, NoSuchOrganizationException
	{
		SecurityService secureService = UserDataToolkit.getSecurityService(realmName);
		if (secureService == null)
		{
			throw new NoSuchRealmException(630091,
					new Object[]{realmName}, null);
		}

		String[] splitUsers = CSUtil.parsePrincipalDisplayName(user);
		return (splitUsers[0] == null) ? 
				secureService.getAllGroups() : 
					new Vector(secureService.getAllGroups(splitUsers[0]));
	}
}
