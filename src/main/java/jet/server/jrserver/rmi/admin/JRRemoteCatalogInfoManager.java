package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.CatalogInfoManager;
import jet.server.api.rmi.admin.RemoteCatalogInfoManager;

/**
 * Provides the catalog information management over the wide area network via RMI.
 */

public class JRRemoteCatalogInfoManager extends UnicastRemoteObject implements RemoteCatalogInfoManager {

	// Generated serial version unique ID
	private static final long serialVersionUID = -6146516604226655068L;

	/**
	 * Local CatalogInfoManager for delegations
	 */
	private CatalogInfoManager service;

	/**
	 * Constructor of this class. Sets the local CatalogInfoManager implementation
	 * 
	 * @param service CatalogInfoManager
	 * @throws RemoteException
	 */
	protected JRRemoteCatalogInfoManager(CatalogInfoManager service) throws RemoteException {
		
		// The object is exported on the configured fixed RMI port, or on an anonymous port chosen
		// by RMI when the setting parses to 0.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		// The field is stored without a null check. A null here surfaces as a NullPointerException
		// on the first delegated call.
		this.service = service;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.rmi.admin.RemoteCatalogInfoManager#updateCubeAuthorization(java.lang.String)
	 */
	public boolean updateCubeAuthorization(String cubeFileName) {
		// The call is passed straight through with the caller's file name. The result and any
		// runtime exception come from the local CatalogInfoManager unchanged.
		return service.updateCubeAuthorization(cubeFileName);
	}

}
