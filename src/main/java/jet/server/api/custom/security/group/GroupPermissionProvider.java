package jet.server.api.custom.security.group;

import java.util.Hashtable;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchGroupException;

/**
 * getGroupPermissions may return null for a resource type that is not supported, so callers must
 * check for null. setGroupPermissions takes all permissions as one string.
 */
public interface GroupPermissionProvider {
	/**
	 * Get all permissions of the specified group(role) for the specified resource type.
	 * @param groupName
	 * @param resourceType
	 * @return permissions may be null if the resource type is not supported.
	 */
	Hashtable getGroupPermissions(String domain, String groupName, int resourceType) throws JRCustomerException;
	/**
	 * Set all permissions(like: {"view","modify","use",...}) of the specified group(role) for the specified resource type.
	 * @param groupName
	 * @param resourceType
	 * @param resourcepermissions
	 */
	void setGroupPermissions(String domain, String groupName, String resourceName, int resourceType, String resourcepermissions) throws NoSuchGroupException, JRCustomerException;
	/**
	 * determine if edit in admin console is enabled.
	 */
	boolean isEnableEdit();
}
