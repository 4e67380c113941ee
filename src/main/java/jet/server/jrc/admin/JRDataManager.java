/*
 * Finds and deletes invalid dynamic data nodes in a catalog on behalf of a user. Each call looks
 * up that user's resource tree manager and hands the catalog, and for deletion the node list, to
 * it.
 */
package jet.server.jrc.admin;

import java.util.Vector;

import jet.server.api.admin.DataManager;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.UserDataToolkit;

/**
 * JR Data的相关管理处理。
 */
public class JRDataManager implements DataManager
{

	/**
	 * Not assigned by the calls; each call looks up its own per-user resource manager.
	 */
	private ResourceTreeManagerImpl resourceManager = null;

	/**
	 * 获取所有不合法的动态数据目录。
	 */
	public Vector getAllInvalidDynamicNodes(String catalog, String user) throws NoPrivilegeException {
		// The manager is looked up again on every call, so the result reflects the named user's
		// tree at that moment.
		ResourceTreeManagerImpl resourceManager = UserDataToolkit.getResourceManager(user);
		return resourceManager.getAllInvalidDynamicNodes(catalog);
		
	}

	/**
	 * 删除所有不合法的动态数据目录。
	 */
	public void deleteInvalidDynamicNodes(String catalog,
			Vector nodes, String user)
			throws NoPrivilegeException {
		ResourceTreeManagerImpl resourceManager = UserDataToolkit.getResourceManager(user);
		// The nodes argument is passed through unchanged, for example a Vector returned by
		// getAllInvalidDynamicNodes for the same catalog and user.
		resourceManager.deleteInvalidDynamicNodes(catalog, nodes);
		
	}

}
