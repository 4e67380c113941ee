package jet.server.api.custom.security.group;

import java.util.Hashtable;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchGroupException;

/**
 * getGroupPrivileges takes no domain, unlike setGroupPrivileges. It may return null when the group
 * has no privileges.
 */
public interface GroupPrivilegeProvider {
	/**
	 * Get all privileges of the specified group(role).
	 * @param groupName
	 * @return priviledgess may be null if there isn't any priviledge set in the role.
	 */
	Hashtable getGroupPrivileges(String groupName) throws JRCustomerException;
	/**
	 * Set all privileges of the specified group(role).
	 * @param groupName
	 * @param priviledges
	 */
	void setGroupPrivileges(String domain, String groupName, String[] priviledges) throws NoSuchGroupException, JRCustomerException;
	/**
	 * determine if edit in admin console is enabled.
	 */
	boolean isEnableEdit();
}
