package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.ConnectionInfoProviderService;
import jet.server.api.rmi.admin.RemoteConnectionInfoProviderService;

/**
 * Provides the ConnectionInfoProviderService over the wide area network via RMI.
 */

public class JRRemoteConnectionInfoProviderService extends UnicastRemoteObject implements
		RemoteConnectionInfoProviderService {

	// Generated serial version UID
	private static final long serialVersionUID = -1809621183023010380L;

	/**
	 * Local ConnectionInfoProviderService for delegations
	 */
	private ConnectionInfoProviderService service;

	/**
	 * Constructor of this class. Sets the local ConnectionInfoProviderService implementation
	 * 
	 * @param service ConnectionInfoProviderService
	 * @throws RemoteException
	 */
	public JRRemoteConnectionInfoProviderService(ConnectionInfoProviderService service)
			throws RemoteException {

		// The object is exported on the fixed RMI port, or on an anonymous port when the setting
		// parses to 0.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.service = service;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteConnectionInfoProviderService#reloadFile()
	 */
	public boolean reloadFile() {
		// The boolean result comes straight from the local service, with no retry or caching at
		// this layer.
		return service.reloadFile();
	}

}
