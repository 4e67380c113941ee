package jet.server.jrc.security.config.intf;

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

/**
 * Hands out the security providers of a realm.
 */
public interface SecurityProvidersManager {

	/**
	 * ClassCastException is unchecked, so declaring it on these getters does not force callers to
	 * catch it. It only tells them the exception may arrive. Implementations must match these
	 * method names exactly, including getGroupPermissinProvider as it is spelled.
	 */
	public AuthenticationProvider getAuthenticationProvider() throws ClassCastException;

	public AuthorizationProvider getAuthorizationProvider() throws ClassCastException;

	public OrganizationProvider getOrganizationProvider() throws ClassCastException;

	public UserProvider getUserProvider() throws ClassCastException;

	public UserPermissionProvider getUserPermissionProvider() throws ClassCastException;

	public UserPrivilegeProvider getUserPrivilegeProvider() throws ClassCastException;

	public RoleProvider getRoleProvider() throws ClassCastException;

	public RolePermissionProvider getRolePermissionProvider() throws ClassCastException;

	public RolePrivilegeProvider getRolePrivilegeProvider() throws ClassCastException;

	public GroupProvider getGroupProvider() throws ClassCastException;

	/**
	 * The method name is spelled as it stands. An implementation with the correct spelling would
	 * not override it.
	 */
	public GroupPermissionProvider getGroupPermissinProvider() throws ClassCastException;

	public GroupPrivilegeProvider getGroupPrivilegeProvider() throws ClassCastException;

	public GroupUserRelationProvider getGroupUserRelationProvider() throws ClassCastException;

	public RoleGroupRelationProvider getRoleGroupRelationProvider() throws ClassCastException;

	public RoleUserRelationProvider getRoleUserRelationProvider() throws ClassCastException;
}
