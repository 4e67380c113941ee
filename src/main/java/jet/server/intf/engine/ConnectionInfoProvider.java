package jet.server.intf.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

import jet.dataengine.api.query.DatabaseMetadataInfo;

/**
 * Remote lookup of connection settings and database metadata by data source name; every call can
 * fail with RemoteException.
 */
public interface ConnectionInfoProvider extends Remote {
    Properties getConnectionInfo(String dataSourceName) throws RemoteException;
    DatabaseMetadataInfo getDatabaseMetadataInfo(String dataSourceName) throws RemoteException;
}
