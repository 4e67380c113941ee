/*
 * Lists the connections held by the connection pool as admin-facing objects and closes one of them
 * on request. Each call makes its own ConnectionPoolService, and disconnect only acts on objects
 * that getConnections produced, because only those carry the pool's own ConnectionInfo.
 */
package jet.server.jrc.admin;

import jet.server.api.admin.ConnectionInformation;
import jet.server.api.admin.ConnectionPoolManager;
import jet.server.log.ServiceLogger;

import toolkit.db.version2.ConnectionInfo;
import toolkit.db.version2.ConnectionPoolService;

/**
 * 连接池管理处理。
 */
public class JRConnectionPoolManager implements ConnectionPoolManager{
	
	/**
	 * 获取所有的连接实例。
	 */
	public ConnectionInformation[] getConnections()
	{
		ConnectionPoolService connectionPoolService = new ConnectionPoolService();
		ConnectionInfo[] connections = connectionPoolService.getConnectionInfos();
		// When the pool service returns null, the caller gets null, not an empty array.
		if (connections == null)
		{
			return null;
		}
		ConnectionInformation[] ret = new ConnectionInformation[connections.length];
		for (int i=0; i<connections.length; i++)
		{
			ret[i] = new JRConnectionInformation(connections[i]);
		}
		return ret;
	}
	
	/**
	 * 删除指定的连接实例。
	 */
	public void disconnect(ConnectionInformation info)
	{
		ConnectionPoolService connectionPoolService = new ConnectionPoolService();
		Exception kill = null;
		try
		{
			// Objects of any other ConnectionInformation type are ignored without error.
			if (info instanceof JRConnectionInformation)
			{
				connectionPoolService.disconnect(((JRConnectionInformation)info).getConnInfo());
			}
		}
		catch (Exception e)
		{
			// Failures are logged and not rethrown, so the caller cannot tell whether the
			// disconnect worked.
			ServiceLogger.logError(e);
		}
		
	}
}
