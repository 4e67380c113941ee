/*
 * Decides, for each numeric object-type code, whether the security web UI may edit that kind of
 * object, by asking the matching configured provider. The constructor stores the realm name and
 * providers manager and at once fetches all fifteen providers into fields. A ClassCastException
 * during that fetch is logged and rethrown as JSRuntimeException, so construction fails. isEditing
 * then reads only these cached fields.
 */
package jet.server.jrc.security;

import jet.JSRuntimeException;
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
import jet.server.intf.security.SecurityWebUIController;
import jet.server.jrc.security.config.intf.SecurityProvidersManager;
import jet.server.log.ServiceLogger;
import jet.server.userman.JReportImplementation;

public class SecurityWebUIControllerImpl implements SecurityWebUIController {
	
	private SecurityProvidersManager providersManager;
	
	private String realmName;
	
	/**
	 * Protected, so subclasses share the same cached providers; all are filled once by
	 * initProviders.
	 */
	protected AuthenticationProvider authenticationProvider;
	protected AuthorizationProvider authorizationProvider;
	protected OrganizationProvider orgProvider;
	
	protected UserProvider userProvider;
	protected UserPermissionProvider userPermissionProvider;
	protected UserPrivilegeProvider userPrivilegeProvider;
	
	protected GroupProvider groupProvider;
	protected GroupPermissionProvider groupPermissionProvider;
	protected GroupPrivilegeProvider groupPrivilegeProvider;
	
	protected RoleProvider roleProvider;
	protected RolePermissionProvider rolePermissionProvider;
	protected RolePrivilegeProvider rolePrivilegeProvider;
	
	protected RoleGroupRelationProvider roleGroupRelationProvider;
	protected RoleUserRelationProvider roleUserRelationProvider;
	protected GroupUserRelationProvider groupUserRelationProvider;
	
	public SecurityWebUIControllerImpl(String realmName, 
			SecurityProvidersManager providersManager) { 
		this.realmName = realmName;
		this.providersManager = providersManager;
		// Providers are fetched only here; isEditing never asks the manager again, so providers
		// the manager returns later are not seen by this instance.
		this.initProviders();
	}
	
	/**
	 * Fetches in the order shown; if one getter throws, the providers before it are already set,
	 * but the constructor still fails.
	 */
	private void initProviders() {
		try {
			authenticationProvider = providersManager.getAuthenticationProvider();
			authorizationProvider = providersManager.getAuthorizationProvider();
			orgProvider = providersManager.getOrganizationProvider();
			
			userProvider = providersManager.getUserProvider();
			userPermissionProvider = providersManager.getUserPermissionProvider();
			userPrivilegeProvider = providersManager.getUserPrivilegeProvider();
			
			roleProvider = providersManager.getRoleProvider();
			rolePermissionProvider = providersManager.getRolePermissionProvider();
			rolePrivilegeProvider = providersManager.getRolePrivilegeProvider();
	
			groupProvider = providersManager.getGroupProvider();
			groupPermissionProvider = providersManager.getGroupPermissinProvider();
			groupPrivilegeProvider = providersManager.getGroupPrivilegeProvider();
			
			roleGroupRelationProvider = providersManager.getRoleGroupRelationProvider();
			roleUserRelationProvider = providersManager.getRoleUserRelationProvider();
			groupUserRelationProvider = providersManager.getGroupUserRelationProvider();			
		} catch (ClassCastException e) {
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e);
		}
	}
	
	/**
	 * Routes each code to one provider: 0 authentication; 1, 3, 4 and 2 user; 5–7 and 21 role;
	 * 8–10 and 20 group; 11–13 permission; 14–16 privilege; 17–19 relation; 24–26 organization.
	 * For example, 20 returns groupProvider.isEnableEdit().
	 */
	public boolean isEditing(int objectType) {
		boolean ret = false;
		switch (objectType) {
		case 0:
			ret = authenticationProvider.isEnableEdit();
			break;
		case 1:
		case 3:
		case 4:
			ret = userProvider.isEnableEdit();
			break;
		case 2:
			// only the built-in user provider supports password editing
			ret = userProvider.isEnableEdit();
			// For example, an external user provider with editing enabled still yields false for
			// code 2.
			if(!(userProvider instanceof JReportImplementation)){
				ret = false;
			}
			break;
		case 5:
		case 6:
		case 7:
		case 21:
			ret = roleProvider.isEnableEdit();
			break;
		case 8:
		case 9:
		case 10:
		case 20:
			ret = groupProvider.isEnableEdit();
			break;
		case 11:
			ret = userPermissionProvider.isEnableEdit();
			break;
		case 12:
			ret = rolePermissionProvider.isEnableEdit();
			break;
		case 13:
			ret = groupPermissionProvider.isEnableEdit();
			break;
		case 14:
			ret = userPrivilegeProvider.isEnableEdit();
			break;
		case 15:
			ret = rolePrivilegeProvider.isEnableEdit();
			break;
		case 16:
			ret = groupPrivilegeProvider.isEnableEdit();
			break;
		case 17:
			ret = roleUserRelationProvider.isEnableEdit();
			break;
		case 18:
			ret = roleGroupRelationProvider.isEnableEdit();
			break;
		case 19:
			ret = groupUserRelationProvider.isEnableEdit();
			break;
		case 24:
		case 25:
		case 26:
			ret = orgProvider.isEnableEdit();
			break;
		// Unmapped codes such as 22, 23, negative numbers or anything above 26 leave ret false.
		default:
			break;
		}
		return ret;
	}

}
