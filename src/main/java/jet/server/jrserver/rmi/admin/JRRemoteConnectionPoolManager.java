package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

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
	// The local information behind each stub that getConnections handed out. A stub sent back by
	// a remote caller equals the one kept here; an entry goes once its exported object is gone.
	private final Map handedOut = Collections.synchronizedMap(new WeakHashMap());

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
		// RMI passes a stub, not the exported object, so the local information is looked up by
		// the stub; one that getConnections below did not hand out gives null.
		ConnectionInformation connectionInformation = (ConnectionInformation) handedOut.get(information);

		manager.disconnect(connectionInformation);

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
			handedOut.put(RemoteObject.toStub(informations[i]), connections[i]);

		}

		return informations;
	}
}
