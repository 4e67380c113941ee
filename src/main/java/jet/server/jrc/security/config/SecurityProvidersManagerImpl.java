/*
 * Builds a table from provider keys to security provider objects, taken from the
 * SecurityConfiguration, and hands them out through typed getters. Each configured class is
 * instantiated once and shared by every key that names it. When multiple organizations are
 * disabled, most providers are wrapped in dynamic proxies. Their handlers hide principals that
 * CSUtil.isBelongOrganization claims, either by filtering returned collections or by throwing the
 * matching NoSuch*Exception. When an admin user name is given and the configuration calls for it,
 * the authentication provider is then wrapped as well, so that name is accepted as a valid admin
 * user.
 */
package jet.server.jrc.security.config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.AuthorizationProvider;
import jet.server.api.custom.security.group.GroupPermissionProvider;
import jet.server.api.custom.security.group.GroupPrivilegeProvider;
import jet.server.api.custom.security.group.GroupProvider;
import jet.server.api.custom.security.organization.OrganizationProvider;
import jet.server.api.custom.security.relation.GroupUserRelationProvider;
import jet.server.api.custom.security.relation.RoleGroupRelationProvider;
import jet.server.api.custom.security.relation.RoleUserRelationProvider;
import jet.server.api.custom.security.role.RolePermissionProvider;
import jet.server.api.custom.security.role.RolePrivilegeProvider;
import jet.server.api.custom.security.role.RoleProvider;
import jet.server.api.custom.security.user.UserPermissionProvider;
import jet.server.api.custom.security.user.UserPrivilegeProvider;
import jet.server.api.custom.security.user.UserProvider;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.jrc.security.config.intf.SecurityConfiguration;
import jet.server.jrc.security.config.intf.SecurityProvidersManager;
import jet.server.jrc.security.custom.db.role.RoleProviderDBImpl;
import jet.server.jrc.security.custom.db.user.UserProviderDBImpl;
import jet.server.log.ServiceLogger;
import jet.server.userman.JReportImplementation;

/**
 * Title: SecurityProvidersManagerImpl
 * <P>Description: This is one implement class of SecurityProvidersManager.</P>
 * 
 */
public class SecurityProvidersManagerImpl implements SecurityProvidersManager
{
	/**
	 * Source of provider keys and class names. It is read only during init, so it must be set
	 * before init runs.
	 */
	SecurityConfiguration securityConfiguration;
	/**
	 * Maps each provider key to either the raw provider instance or its proxy. It is filled once
	 * by init, and every getter looks entries up here by a fixed key, returning null for a key
	 * that was never configured.
	 */
	private Hashtable providers; 

	/**
	 * The constructor.
	 * @param securityConfiguration the security configuration
	 * @param jreportAdminUser the admin user name, may be null
	 * @param jetAdminUser the value checked against the third argument of isValidUser
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	public SecurityProvidersManagerImpl(SecurityConfiguration securityConfiguration, String jreportAdminUser, String jetAdminUser)
	  throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		// Assigned before init because init reads the key list and class names from it.
		this.securityConfiguration = securityConfiguration;
		this.init(jreportAdminUser, jetAdminUser);
	}

	private void init(String jreportAdminUser, String jetAdminUser) throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{		
		// The two arrays are treated as parallel: defaultClasses[i] is used as the fallback class
		// for allNames[i], so defaultClasses must be at least as long as allNames.
		String[] allNames = securityConfiguration.getAllNames();
		String[] defaultClasses = securityConfiguration.getDefaultClasses();
		// Keyed by class name so that keys configured with the same class share one object. For
		// example, if two keys both resolve to class X, X is instantiated once and stored under
		// both keys.
		Hashtable providerTable = new Hashtable();
		Hashtable providerInstance = new Hashtable(15);
		for (int i=0; i<allNames.length; i++)
		{
			// If a key appears more than once in allNames, only its first occurrence is used.
			if (!providerInstance.containsKey(allNames[i]))
			{
				String curClassName = securityConfiguration.getClassName(allNames[i]);
				if (curClassName == null)
				{
					curClassName = defaultClasses[i];
				}
				if (!providerTable.containsKey(curClassName))
				{
					// Requires a public no-argument constructor. Any reflection failure propagates
					// out of the constructor before this.providers is assigned.
					Object newInstance = Class.forName(curClassName).newInstance();
					providerInstance.put(allNames[i], newInstance);
					providerTable.put(curClassName, newInstance);
				}
				else
				{
					providerInstance.put(allNames[i], providerTable.get(curClassName));	
				}
			}
		}
		
		// In single-organization mode the raw instances are copied into a new table with proxies
		// substituted; otherwise the raw table is used as is.
		if (! ServerEnv.isEnableMultipleOrganization())
		{
			wrapProviders(providerInstance);
		}
		else // multi-organization
		{
			this.providers = providerInstance;
		}

		// The admin wrapping happens only after this.providers is set by either branch above,
		// because wrapAuthenticationProvider reads and replaces an entry in it. It applies only
		// when an admin name was given and either the built-in API is off or the default classes
		// are reported as LDAP classes.
		if (jreportAdminUser != null)
		{
			if (!securityConfiguration.useBuiltinAPI() || securityConfiguration.isLDAPClasses(defaultClasses))
			{
				wrapAuthenticationProvider(jreportAdminUser, jetAdminUser);
			}
		}
		// The class-name table is needed only while sharing instances during the loop.
		providerTable.clear();
	}
	
	private void wrapAuthenticationProvider(String jreportAdminUser, String jetAdminUser)
	{		
		String methodName = "authentication_provider";	

		// The handler delegates to whatever object currently sits under this key, which may itself
		// be the raw provider copied unchanged by wrapProviders.
		AuthenticationProviderInvocationHander ivkhdl = new AuthenticationProviderInvocationHander(jreportAdminUser, jetAdminUser, providers.get(methodName));
		AuthenticationProvider ivk = (AuthenticationProvider)Proxy.newProxyInstance(
				AuthenticationProvider.class.getClassLoader(),
				new Class[]{AuthenticationProvider.class},
				ivkhdl
				);
		// Replaces the entry, so getAuthenticationProvider returns the proxy rather than the
		// configured object.
		providers.put(methodName, ivk);
	}
	
	/**
	 * The parameter shadows the field: entries are read from the raw table passed in and written
	 * into a new this.providers. Keys not matched below, such as the authentication and
	 * authorization providers, are copied unchanged.
	 */
	private void wrapProviders(Hashtable providers)
	{
		this.providers = new Hashtable(providers.size());
		for (Iterator it=providers.keySet().iterator(); it.hasNext();)
		{
			String key = (String)it.next();
			if (key.equals("organization_provider"))
			{
				OrganizationProviderInvocationHandler ivkhdl = new OrganizationProviderInvocationHandler(providers.get(key));
				OrganizationProvider ivk = (OrganizationProvider)Proxy.newProxyInstance(
						OrganizationProvider.class.getClassLoader(),
						new Class[]{OrganizationProvider.class},
						ivkhdl
						);
				this.providers.put(key, ivk);
			}
			else if (key.equals("user_provider"))
			{
				UserProviderInvocationHandler ivkhdl = new UserProviderInvocationHandler(providers.get(key));
				UserProvider ivk = null;
				// For the database implementation, the proxy also implements
				// JReportImplementation, so instanceof checks on the returned provider still see
				// that interface. Its calls are forwarded to the same underlying object.
				if (providers.get(key) instanceof UserProviderDBImpl)
				{
					ivk = (UserProvider)Proxy.newProxyInstance(
							UserProvider.class.getClassLoader(),
							new Class[]{UserProvider.class, JReportImplementation.class},
							ivkhdl
							);
				}
				else
				{
					ivk = (UserProvider)Proxy.newProxyInstance(
							UserProvider.class.getClassLoader(),
							new Class[]{UserProvider.class},
							ivkhdl
					);
				}
				this.providers.put(key, ivk);
			}
			else if (key.equals("user_permission_provider"))
			{
				// The second argument names the one method whose Hashtable result gets filtered;
				// all other calls pass through unchanged.
				PermissionProviderInvocationHandler ivkhdl = new PermissionProviderInvocationHandler(providers.get(key), "getUserPermissions");
				UserPermissionProvider ivk = (UserPermissionProvider)Proxy.newProxyInstance(
						UserPermissionProvider.class.getClassLoader(),
						new Class[]{UserPermissionProvider.class},
						ivkhdl
						);
				this.providers.put(key, ivk);
			}
			else if (key.equals("user_privilege_provider"))
			{
				PermissionProviderInvocationHandler ivkhdl = new PermissionProviderInvocationHandler(providers.get(key), "getUserPrivileges");
				UserPrivilegeProvider ivk = (UserPrivilegeProvider)Proxy.newProxyInstance(
						UserPrivilegeProvider.class.getClassLoader(),
						new Class[]{UserPrivilegeProvider.class},
						ivkhdl
						);
				this.providers.put(key, ivk);
			}
			else if (key.equals("role_provider"))
			{
				RoleProviderInvocationHandler ivkhdl = new RoleProviderInvocationHandler(providers.get(key));
				RoleProvider ivk = null;
				if (providers.get(key) instanceof RoleProviderDBImpl)
				{
					ivk = (RoleProvider)Proxy.newProxyInstance(
							RoleProvider.class.getClassLoader(),
							new Class[]{RoleProvider.class, JReportImplementation.class},
							ivkhdl
					);
				}
				else
				{
					ivk = (RoleProvider)Proxy.newProxyInstance(
							RoleProvider.class.getClassLoader(),
							new Class[]{RoleProvider.class},
							ivkhdl
					);
				}
				this.providers.put(key, ivk);
			}
			else if (key.equals("role_permission_provider"))
			{
				PermissionProviderInvocationHandler ivkhdl = new PermissionProviderInvocationHandler(providers.get(key), "getRolePermissions");
				RolePermissionProvider ivk = (RolePermissionProvider)Proxy.newProxyInstance(
						RolePermissionProvider.class.getClassLoader(),
						new Class[]{RolePermissionProvider.class},
						ivkhdl
						);
				this.providers.put(key, ivk);
			}
			else if (key.equals("role_privilege_provider"))
			{
				PermissionProviderInvocationHandler ivkhdl = new PermissionProviderInvocationHandler(providers.get(key), "getRolePrivileges");
				RolePrivilegeProvider ivk = (RolePrivilegeProvider)Proxy.newProxyInstance(
						RolePrivilegeProvider.class.getClassLoader(),
						new Class[]{RolePrivilegeProvider.class},
						ivkhdl
						);
				this.providers.put(key, ivk);
			}
			else if (key.equals("group_provider"))
			{
				GroupProviderInvocationHandler ivkhdl = new GroupProviderInvocationHandler(providers.get(key));
				GroupProvider ivk = (GroupProvider)Proxy.newProxyInstance(
						GroupProvider.class.getClassLoader(),
						new Class[]{GroupProvider.class},
						ivkhdl
						);
				this.providers.put(key, ivk);
			}
			else if (key.equals("group_permission_provider"))
			{
				PermissionProviderInvocationHandler ivkhdl = new PermissionProviderInvocationHandler(providers.get(key), "getGroupPermissions");
				GroupPermissionProvider ivk = (GroupPermissionProvider)Proxy.newProxyInstance(
						GroupPermissionProvider.class.getClassLoader(),
						new Class[]{GroupPermissionProvider.class},
						ivkhdl
						);
				this.providers.put(key, ivk);
			}
			else if (key.equals("group_privilege_provider"))
			{
				PermissionProviderInvocationHandler ivkhdl = new PermissionProviderInvocationHandler(providers.get(key), "getGroupPrivileges");
				GroupPrivilegeProvider ivk = (GroupPrivilegeProvider)Proxy.newProxyInstance(
						GroupPrivilegeProvider.class.getClassLoader(),
						new Class[]{GroupPrivilegeProvider.class},
						ivkhdl
						);
				this.providers.put(key, ivk);
			}
			else if (key.equals("group_user_relation_provider"))
			{
				// The third argument selects the exception type thrown for a hidden name: 1 means
				// group and 2 means role. Here getSubUsers takes a group name, so an organization
				// group yields NoSuchGroupException.
				RelationProviderInvocationHandler ivkhdl = new RelationProviderInvocationHandler(providers.get(key), "getSubUsers", 1);
				GroupUserRelationProvider ivk = (GroupUserRelationProvider)Proxy.newProxyInstance(
						GroupUserRelationProvider.class.getClassLoader(),
						new Class[]{GroupUserRelationProvider.class},
						ivkhdl
						);
				this.providers.put(key, ivk);
			}
			else if (key.equals("role_group_relation_provider"))
			{
				RelationProviderInvocationHandler ivkhdl = new RelationProviderInvocationHandler(providers.get(key), "getGroupsByRole", 2);
				RoleGroupRelationProvider ivk = (RoleGroupRelationProvider)Proxy.newProxyInstance(
						RoleGroupRelationProvider.class.getClassLoader(),
						new Class[]{RoleGroupRelationProvider.class},
						ivkhdl
						);
				this.providers.put(key, ivk);
			}
			else if (key.equals("role_user_relation_provider"))
			{
				RelationProviderInvocationHandler ivkhdl = new RelationProviderInvocationHandler(providers.get(key), "getUsersByRole", 2);
				RoleUserRelationProvider ivk = (RoleUserRelationProvider)Proxy.newProxyInstance(
						RoleUserRelationProvider.class.getClassLoader(),
						new Class[]{RoleUserRelationProvider.class},
						ivkhdl
						);
				this.providers.put(key, ivk);
			}
			else
			{
				this.providers.put(key, providers.get(key));
			}
		}
	}
	
	/**
	 * Each getter casts the stored entry and returns null when the key is absent. A provider whose
	 * class does not implement the expected interface raises ClassCastException here rather than
	 * at construction.
	 */
	public AuthenticationProvider getAuthenticationProvider() throws ClassCastException
	{
		return (AuthenticationProvider)providers.get("authentication_provider");
	}

	public AuthorizationProvider getAuthorizationProvider() throws ClassCastException 
	{
		return (AuthorizationProvider)providers.get("authorization_provider");
	}

	public UserPermissionProvider getUserPermissionProvider() throws ClassCastException 
	{
		return (UserPermissionProvider)providers.get("user_permission_provider");
	}

	public UserPrivilegeProvider getUserPrivilegeProvider() throws ClassCastException 
	{
		return (UserPrivilegeProvider)providers.get("user_privilege_provider");
	}

	public UserProvider getUserProvider() throws ClassCastException 
	{
		return (UserProvider)providers.get("user_provider");
	}

	public GroupPermissionProvider getGroupPermissinProvider() throws ClassCastException 
	{
		return (GroupPermissionProvider)providers.get("group_permission_provider");
	}

	public GroupPrivilegeProvider getGroupPrivilegeProvider() throws ClassCastException 
	{
		return (GroupPrivilegeProvider)providers.get("group_privilege_provider");
	}

	public GroupProvider getGroupProvider() throws ClassCastException 
	{
		return (GroupProvider)providers.get("group_provider");
	}

	public RolePermissionProvider getRolePermissionProvider() throws ClassCastException 
	{
		return (RolePermissionProvider)providers.get("role_permission_provider");
	}

	public RolePrivilegeProvider getRolePrivilegeProvider() throws ClassCastException 
	{
		return (RolePrivilegeProvider)providers.get("role_privilege_provider");
	}

	public RoleProvider getRoleProvider() throws ClassCastException 
	{
		return (RoleProvider)providers.get("role_provider");
	}

	public GroupUserRelationProvider getGroupUserRelationProvider() throws ClassCastException 
	{
		return (GroupUserRelationProvider)providers.get("group_user_relation_provider");
	}

	public RoleGroupRelationProvider getRoleGroupRelationProvider() throws ClassCastException 
	{
		return (RoleGroupRelationProvider)providers.get("role_group_relation_provider");
	}

	public RoleUserRelationProvider getRoleUserRelationProvider() throws ClassCastException 
	{
		return (RoleUserRelationProvider)providers.get("role_user_relation_provider");
	}
	
	public OrganizationProvider getOrganizationProvider() throws ClassCastException 
	{
		return (OrganizationProvider)providers.get("organization_provider");
	}

	/**
	 * Intercepts isValidUser and isAdminUser for one configured admin name and forwards every
	 * other call to the wrapped provider.
	 */
	class AuthenticationProviderInvocationHander implements InvocationHandler
	{
		private String jreportAdmin = null;
		private String jetAdmin = null;
		private AuthenticationProvider dbProvider;
		private Object obj;
		AuthenticationProviderInvocationHander(String jreportAdmin, String jetAdmin, Object obj)
		{
			this.jreportAdmin = jreportAdmin;
			this.jetAdmin = jetAdmin;
			try
			{
				// This loads a second provider by class name. A failure is only logged, so
				// construction still succeeds and the field stays null.
				dbProvider = (AuthenticationProvider)Class.forName("jet.server.jrc.security.custom.db.AuthenticationProviderDBImpl").newInstance();
			}
			catch (Exception e)
			{
				ServiceLogger.logError(e, 2);
			}
			this.obj = obj;
		}
		/**
		 * The parameter named obj is the proxy, which shadows the field; delegation uses this.obj.
		 */
		public Object invoke(Object obj, Method method, Object[] args)
				throws Throwable
		{
			String methodName = method.getName();
			if (methodName.equals("isValidUser") || methodName.equals("isAdminUser"))
			{
				// The user name is expected as the second argument. For that name, isAdminUser
				// always returns true. isValidUser returns true only when the third argument
				// equals jetAdmin. For example, with jreportAdmin "admin", isValidUser(x, "admin",
				// p) returns true when p equals jetAdmin; otherwise the call falls through to the
				// real provider.
				if (args[1].equals(jreportAdmin)) // jreportAdmin logins
				{
					if (methodName.equals("isAdminUser"))
					{
						return true;
					}
					else if (methodName.equals("isValidUser") && jetAdmin.equals(args[2]))
					{
						return true;
					}
				}
			}
			try
			{
				// Unwrapping the reflection wrapper rethrows the provider's own exception. Without
				// this, callers of the proxy would see an InvocationTargetException, which Proxy
				// turns into UndeclaredThrowableException when it is not declared.
				return method.invoke(this.obj, args);
			}
			catch (InvocationTargetException e)
			{
				throw e.getCause();
			}
		}
	}
	
	/**
	 * This is the base for the organization-hiding handlers. Subclasses implement _invoke and may
	 * call method.invoke freely, because invoke here unwraps InvocationTargetException into the
	 * provider's original exception.
	 */
	abstract class ProviderInvocationHandler implements InvocationHandler
	{
		Object obj;
		
		ProviderInvocationHandler(Object obj)
		{
			this.obj = obj;
		}
		
		/**
		 * This consumes the given iterator and returns an iterator over a new list holding only
		 * the names that do not belong to an organization. Elements must be Strings, and a null
		 * result is passed through as null.
		 */
		Iterator filterPrincipals(Iterator iter)
		{
			if (iter == null)
			{
				return iter;
			}
			ArrayList newList = new ArrayList();
			while (iter.hasNext()) {
				String principal = (String)iter.next();
				if (!CSUtil.isBelongOrganization(principal)) { //skip the principal which belongs to an organization
					newList.add(principal);
				}
			}
			return newList.iterator();
		}
			
		public Object invoke(Object proxy, Method method, Object[] args)
		throws Throwable {
			try {
				return _invoke(proxy, method, args);
			}
			catch (InvocationTargetException e)
			{
				throw e.getCause();
			}
		}
		
		abstract Object _invoke(Object proxy, Method method, Object[] args) throws Throwable;
	}
	
	class OrganizationProviderInvocationHandler extends ProviderInvocationHandler
	{
		OrganizationProviderInvocationHandler(Object obj) {
			super(obj);
		}
		
		@Override
		public Object _invoke(Object proxy, Method method, Object[] args)
		throws Throwable {
			String methodName = method.getName();
			// In single-organization mode, these two calls never reach the underlying provider:
			// the list of organizations is null and any organization's properties are empty.
			if (methodName.equals("getAllOrganizations")) {
				return null;
			}
			else if (methodName.equals("getOrganizationProperties")) {
				return new Properties();
			}
			return method.invoke(obj, args);
		}
	}
	
	class UserProviderInvocationHandler extends ProviderInvocationHandler
	{
		UserProviderInvocationHandler(Object obj) {
			super(obj);
		}
		
		@Override
		public Object _invoke(Object proxy, Method method, Object[] args)
		throws Throwable {
			String methodName = method.getName();
			if (methodName.equals("getUserProperties")) {
				// The user name is expected as the second argument. An organization user is
				// reported as missing, with code 630003, before the provider is called.
				String userName = (String)args[1];
				if (CSUtil.isBelongOrganization(userName)) {
					throw new NoSuchUserException(630003, new Object[]{userName}, null);
				}
				return method.invoke(obj, args);
			}
			// The local obj shadows the field, so the target must be named through this.
			Object obj = method.invoke(this.obj, args);
			if (methodName.equals("getAllUsers")) {
				return filterPrincipals((Iterator)obj);
			}
			return obj;
		}
	}
	
	class RoleProviderInvocationHandler extends ProviderInvocationHandler
	{
		RoleProviderInvocationHandler(Object obj) {
			super(obj);
		}
		
		@Override
		public Object _invoke(Object proxy, Method method, Object[] args)
		throws Throwable {
			String methodName = method.getName();
			// Both name-based lookups reject an organization role up front with code 630002. The
			// sub-role listing and the full role listing are additionally filtered, so neither
			// exposes organization roles.
			if (methodName.equals("getRoleProperties") || methodName.equals("getSubRoles")) {
				String roleName = (String)args[1];
				if (CSUtil.isBelongOrganization(roleName)) {
					throw new NoSuchRoleException(630002, new Object[]{roleName}, null);
				}
				Object obj = method.invoke(this.obj, args);
				if (methodName.equals("getSubRoles")) {
					return filterPrincipals((Iterator)obj);
				}
				return obj;
			}
			Object obj = method.invoke(this.obj, args);
			if (methodName.equals("getAllRoles")) {
				return filterPrincipals((Iterator)obj);
			}
			return obj;
		}
	}
	
	class GroupProviderInvocationHandler extends ProviderInvocationHandler
	{
		GroupProviderInvocationHandler(Object obj) {
			super(obj);
		}
		
		@Override
		public Object _invoke(Object proxy, Method method, Object[] args)
		throws Throwable {
			String methodName = method.getName();
			// Mirrors the role handler: an organization group name is rejected with code 630001,
			// and the sub-group and all-group listings are filtered.
			if (methodName.equals("getGroupProperties") || methodName.equals("getSubGroups")) {
				String groupName = (String)args[1];
				if (CSUtil.isBelongOrganization(groupName)) {
					throw new NoSuchGroupException(630001, new Object[]{groupName}, null);
				}
				Object obj = method.invoke(this.obj, args);
				if (methodName.equals("getSubGroups")) {
					return filterPrincipals((Iterator)obj);
				}
				return obj;
			}
			Object obj = method.invoke(this.obj, args);
			if (methodName.equals("getAllGroups")) {
				return filterPrincipals((Iterator)obj);
			}
			return obj;
		}
	}
	
	class PermissionProviderInvocationHandler extends ProviderInvocationHandler
	{
		PermissionProviderInvocationHandler(Object obj, String filteredMethodName) {
			super(obj);
			this.filteredMethodName = filteredMethodName;
		}

		String filteredMethodName;
		
		@Override
		public Object _invoke(Object proxy, Method method, Object[] args)
		throws Throwable {
			String methodName = method.getName();
			Object obj = method.invoke(this.obj, args);
			// Only the configured method's result is treated as a Hashtable keyed by principal
			// name, and a null result is returned unchanged. For example, {"a": v1, "b": v2},
			// where "b" belongs to an organization, becomes a new table {"a": v1}.
			if (methodName.equals(filteredMethodName) && obj != null) {
				Hashtable originTable = (Hashtable)obj;
				Hashtable filterTable = new Hashtable();
				for (Enumeration e=originTable.keys();e.hasMoreElements();) {
					String key = (String)e.nextElement();
					if (!CSUtil.isBelongOrganization(key)) {
						filterTable.put(key, originTable.get(key));
					}
				}
				return filterTable;
			}
			return obj;
		}
	}
	
	class RelationProviderInvocationHandler extends ProviderInvocationHandler
	{
		RelationProviderInvocationHandler(Object obj, String filteredMethodName, int principalType) {
			super(obj);
			this.filteredMethodName = filteredMethodName;
			this.principalType = principalType;
		}

		String filteredMethodName;
		/**
		 * Chooses which NoSuch*Exception generateNoPrincipalException builds.
		 */
		int principalType = 0; //0:user;1:group;2:role
		
		/**
		 * Uses the same codes as the other handlers: 630003 for users, 630001 for groups and
		 * 630002 for roles. Any type other than 0, 1 or 2 yields null.
		 */
		Exception generateNoPrincipalException(int principalType, Object[] args)
		{
			Exception e=null;
			switch (principalType) {
				case 0: e = new NoSuchUserException(630003, args, null); break;
				case 1: e = new NoSuchGroupException(630001, args, null); break;
				case 2: e = new NoSuchRoleException(630002, args, null); break;
			}
			return e;
		}
		
		@Override
		public Object _invoke(Object proxy, Method method, Object[] args)
		throws Throwable {
			String methodName = method.getName();
			// For the configured method, the principal name is expected as the second argument. An
			// organization name is rejected before the provider is called, and the returned
			// iterator is filtered. Every other method passes straight through.
			if (methodName.equals(filteredMethodName)) {
				String name = (String)args[1];
				if (CSUtil.isBelongOrganization(name)) {
					throw generateNoPrincipalException(principalType, new Object[]{name});
				}
				return filterPrincipals((Iterator)method.invoke(obj, args));
			}
			return method.invoke(obj, args);
		}
	
	}
}
