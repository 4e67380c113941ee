package jet.server.api.custom.security.group;

import java.util.Iterator;
import java.util.Properties;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.NoSuchGroupException;

/**
 * Manages groups in a domain. getAllGroups and getSubGroups iterate over group names. removeGroup
 * and removeSubGroup may fail when the group has children and the provider does not remove
 * recursively. Missing groups raise NoSuchGroupException, and duplicate groups raise
 * GroupExistsException.
 */
public interface GroupProvider {
	/**
	 * These are the keys used in the Properties passed to addGroup and returned by
	 * getGroupProperties.
	 */
	public static final String TAG_GROUP_NAME = "group_name";
	public static final String TAG_GROUP_DESCRIPTION = "group_description";
	/**
	 * Retrieves all groups name defined.
	 * @return All groups name.
	 */
	Iterator getAllGroups(String domain) throws JRCustomerException;
	/**
	 * Get the properties of the group with the specified name.
	 * @param groupName
	 * @return group properties
	 */
	Properties getGroupProperties(String domain, String groupName) throws NoSuchGroupException, JRCustomerException;
	/**
	 * Get sub groups of the specified group.
	 * @param groupName
	 * @return subgoups name. 
	 */
	Iterator getSubGroups(String domain, String groupName) throws NoSuchGroupException, JRCustomerException;
	/**
	 * Add a group using the properties specified. eg. group_name.
	 * @param properties
	 */
	void addGroup(String domain, Properties properties) throws GroupExistsException, JRCustomerException;
	/**
	 * Remove the group with the specified name. The recursive feature is optional. 
	 * If in non-recursive mode, the provider shall failed if the specified group has child nodes.
	 * @param groupName
	 */
	void removeGroup(String domain, String groupName) throws NoSuchGroupException, JRCustomerException;
	/**
	 * Add a sub group into the specified group.
	 * @param parentGroupName
	 * @param groupName
	 */
	void addSubGroup(String domain, String parentGroupName, String groupName) throws NoSuchGroupException, GroupExistsException, JRCustomerException;
	/**
	 * Remove the sub group from the specified group. The recursive feature is optional.
	 * If in non-recursive mode, the provider shall failed if the specified group has child nodes.
	 * @param parentGroupName
	 * @param groupName
	 */
	void removeSubGroup(String domain, String parentGroupName, String groupName) throws NoSuchGroupException, JRCustomerException;
	/**
	 * determine if edit in admin console is enabled.
	 */
	boolean isEnableEdit();
}
