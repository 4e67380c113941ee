package jet.server.api.admin;

import java.util.Vector;

import jet.server.api.exception.NoPrivilegeException;

/**
 * Finds and deletes unused dynamic nodes under a path prefix; both calls declare
 * NoPrivilegeException for the named user.
 */
public interface DataManager {

	/**
	 * Get all unused dynamic nodes.
	 * @param pathPrefix
	 * @param userName
	 * @return
	 */
	public Vector getAllInvalidDynamicNodes(String pathPrefix, String userName) throws NoPrivilegeException;
	
	/**
	 * Delete all unused dynamic nodes.
	 * @param pathPrefix
	 * @param nodes
	 * @param userName
	 */
	public void deleteInvalidDynamicNodes(String pathPrefix, Vector nodes, String userName) throws NoPrivilegeException;
	
}
