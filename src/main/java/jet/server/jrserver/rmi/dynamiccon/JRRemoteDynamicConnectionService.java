/*
 * Publishes a local DynamicConnectionService over RMI: the constructor exports the object on the
 * configured RMI port, and each overload forwards its arguments, in the same order, to the
 * matching delegate method. The overloads differ in whether they take a scopeId and whether they
 * take a DynamicConnection named oneReportConnection. Some return one connection and others an
 * array. Results come back exactly as the service returns them, with no filtering or caching, and
 * RptServerException from the service reaches the client through RMI.
 */
package jet.server.jrserver.rmi.dynamiccon;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.dynamiccon.DynamicConnection;
import jet.server.api.dynamiccon.DynamicConnectionService;
import jet.server.api.rmi.dynamiccon.RemoteDynamicConnectionService;

public class JRRemoteDynamicConnectionService extends UnicastRemoteObject implements RemoteDynamicConnectionService{
	  /**
	   * Wrapped service. It is not final, but only the constructor assigns it.
	   */
	  private DynamicConnectionService delegate;

	  /**
	   * The export happens in super(); a resolved port of 0 means the RMI runtime chooses an
	   * anonymous port.
	   */
	  public JRRemoteDynamicConnectionService(DynamicConnectionService delegate) throws RemoteException {
		    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		    this.delegate = delegate;
	  }

	  /**
	   * Host, owner and data-source home go straight through; a null host or a zero ownerId is
	   * handed on unchecked.
	   */
	  public DynamicConnection[] getAvailableDynamicConnections(String remoteServerHost,
			String ownedByWho, int ownerId, String dataSourceHome)
			throws RemoteException, RptServerException {
		return delegate.getAvailableDynamicConnections(remoteServerHost, ownedByWho, ownerId, dataSourceHome);
	}
	  
	  public DynamicConnection[] getAvailableDynamicConnections(String remoteServerHost,
				String ownedByWho, int ownerId, String dataSourceHome, String scopeId)
				throws RemoteException, RptServerException {
			return delegate.getAvailableDynamicConnections(remoteServerHost, ownedByWho, ownerId, dataSourceHome, scopeId);
		}

	/**
	 * Here the first argument is scopeId, while in the overloads taking oneReportConnection it is
	 * the remote host. A caller who mixes up the forms puts values in the wrong slots, and this
	 * class raises no error.
	 */
	public DynamicConnection getDynamicConnection(String scopeId,
			String ownedByWho, int ownerId, String sourceHome, String dataSource) throws RemoteException, RptServerException {
		return delegate.getDynamicConnection(scopeId, ownedByWho, ownerId, sourceHome, dataSource);
	}
	
	/**
	 * This six-argument form and the one ending in DynamicConnection share the first five
	 * parameter types. A call such as getDynamicConnection(s, u, 1, h, d, null) is therefore
	 * ambiguous and does not compile unless the null is cast.
	 */
	public DynamicConnection getDynamicConnection(String scopeId,
			String ownedByWho, int ownerId, String sourceHome, String dataSource, String dsName)throws RemoteException, RptServerException {
	return delegate.getDynamicConnection(scopeId, ownedByWho, ownerId, sourceHome, dataSource, dsName);
	}

	/**
	 * Same argument order as the first array-returning form, with the report's own connection
	 * appended; the scoped variant below inserts scopeId before it.
	 */
	public DynamicConnection[] getAvailableDynamicConnections(
			String remoteHost, String currentUser, int clientId,
			String dataSourceHome, DynamicConnection oneReportConnection)
			throws RptServerException, RemoteException {
		return delegate.getAvailableDynamicConnections(remoteHost, currentUser, clientId, dataSourceHome, oneReportConnection);
	}

	public DynamicConnection[] getAvailableDynamicConnections(
			String remoteHost, String currentUser, int clientId,
			String dataSourceHome, String scopeId,
			DynamicConnection oneReportConnection)
			throws RptServerException, RemoteException {
		return delegate.getAvailableDynamicConnections(remoteHost, currentUser, clientId, dataSourceHome,scopeId, oneReportConnection);
	}

	public DynamicConnection getDynamicConnection(String remoteHost,
			String currentUser, int clientId, String dataSourceHome,
			String dataSourceName, DynamicConnection oneReportConnection)
			throws RptServerException, RemoteException {
		return delegate.getDynamicConnection(remoteHost, currentUser, clientId, dataSourceHome,dataSourceName, oneReportConnection);
	}

	public DynamicConnection getDynamicConnection(String remoteHost,
			String currentUser, int clientId, String dataSourceHome,
			String dataSourceName, String scopeId,
			DynamicConnection oneReportConnection)
			throws RptServerException, RemoteException {
		return delegate.getDynamicConnection(remoteHost, currentUser, clientId, dataSourceHome, dataSourceName, scopeId, oneReportConnection);
	}

	
}
