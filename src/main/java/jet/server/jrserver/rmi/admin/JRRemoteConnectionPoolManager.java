package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.ConnectionInformation;
import jet.server.api.admin.ConnectionPoolManager;
import jet.server.api.rmi.admin.RemoteConnectionInformation;
import jet.server.api.rmi.admin.RemoteConnectionPoolManager;

/**
 * Exports the wrapped pool manager over RMI; each call is forwarded to the local manager and runs
 * on an RMI server thread.
 */
public class JRRemoteConnectionPoolManager extends UnicastRemoteObject implements RemoteConnectionPoolManager
{

	private static final long serialVersionUID = -7023978520848750795L;
	private ConnectionPoolManager manager;

	public JRRemoteConnectionPoolManager(ConnectionPoolManager manager) throws RemoteException
	{
		// Exports on the configured fixed RMI port; if that setting does not parse, the fallback 0
		// lets RMI choose an anonymous port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.manager = manager;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteConnectionPoolManager#disconnect(jet.server
	 * .api.rmi.admin.RemoteConnectionInformation)
	 */
	public void disconnect(RemoteConnectionInformation information)
	{
		// The cast only succeeds for an information object produced by getConnections below, so
		// callers must pass one back, not their own implementation.
		JRRemoteConnectionInformation connectionInformation = (JRRemoteConnectionInformation) information;

		manager.disconnect(connectionInformation.getService());

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.server.api.rmi.admin.RemoteConnectionPoolManager#getConnections()
	 */
	public RemoteConnectionInformation[] getConnections() throws RemoteException
	{
		// Local ConnectionInformation is wrapped so each element can be returned to the remote
		// caller as a RemoteConnectionInformation.
		ConnectionInformation[] connections = manager.getConnections();

		// An empty pool gives a zero-length array, not null.
		RemoteConnectionInformation[] informations = new RemoteConnectionInformation[connections.length];

		for (int i = 0; i < connections.length; i++)
		{
			informations[i] = new JRRemoteConnectionInformation(connections[i]);

		}

		return informations;
	}
}
