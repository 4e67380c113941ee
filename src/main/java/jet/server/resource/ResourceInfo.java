package jet.server.resource;

import jet.cs.ExProperties;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.ResourceInfoException;

/**
 * Persistence contract for the resource tree and the per-user alias tables, exchanged as
 * ExProperties keyed by node full name.
 */
public interface ResourceInfo {
	/**
	 * Load the resource tree configration files.
	 * 
	 * @param defPath
	 *          default path of the resource info file.
	 * 
	 * @return ExProperties
	 */
	public ExProperties getResource(String defPath);

	/**
	 * get property value of the node.
	 */
	public ExProperties getRscProperties(String fullName);

	/**
	 * Save the resource tree configration information.
	 * 
	 * @param resTable
	 * @param properties
	 */
	public void saveResource(String resPath, ExProperties resTable, ExProperties properties) throws ResourceInfoException;

	/**
	 * Return all users who are stored in users table.
	 */
	public String[] getAllUsers(String filePath);

	/**
	 * return alias name and fullname
	 */
	public ExProperties getAliasTable(String filePath, String userName) throws NoSuchUserException;

	/**
	 * Get alias nodes' properties value.
	 * 
	 * @param aliasKey
	 *          alias nodes' full name
	 */
	public ExProperties getAliasPropValue(String filePath, String aliasKey) throws NoSuchUserException;

	/**
	 * given a resource file, load its related property file and return the alias properties.
	 */
	public ExProperties getDefaultAliasPropValue(String name);

	/**
	 * get default alias table
	 * 
	 * @param filePath
	 * @return
	 */
	public ExProperties getDefaultAliasTab(String filePath);

	/**
	 * get default user name
	 * 
	 * @param filePath
	 * @return
	 */
	public String getDefaultUserName(String filePath);

	/**
	 * Save the values in aliasTable and propTable into file.
	 */
	public void saveAlias(ExProperties aliasTable, ExProperties propTable, String filePath, String userName) throws ResourceInfoException;

	/**
	 * Get resource import tempfile path
	 */
	public String getTempPath();

}
