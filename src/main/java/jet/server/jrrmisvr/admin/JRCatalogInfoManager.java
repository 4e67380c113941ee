package jet.server.jrrmisvr.admin;

import java.rmi.RemoteException;

import jet.server.api.admin.CatalogInfoManager;
import jet.server.api.rmi.admin.RemoteCatalogInfoManager;
import jet.server.jrrmisvr.ServiceLogger;

/** 
 * Wraps RMI remote interface CatalogInfoManager
 *
 */

public class JRCatalogInfoManager implements CatalogInfoManager
{
	// interface to Remote CatalogInfoManager
	private RemoteCatalogInfoManager remoteManager;

	/**
	 * Constructs JRCatalogInfoManager with the remote interface
	 * 
	 * @param remoteManager RemoteCatalogInfoManager
	 * @throws RemoteException if RMI exception occurs 
	 */
	protected JRCatalogInfoManager(
		RemoteCatalogInfoManager remoteManager) throws RemoteException 
	{
		// The remote reference is kept as given, and nothing here contacts the remote side.
		this.remoteManager = remoteManager;
	}
	
	/**
	 * synchronize cube authorization information with the specified cube.
	 * @param cubeName specified cube name
	 * @return whether synchronizing cube authorization is successful
	 */
	@Override
	public boolean updateCubeAuthorization(String cubeName) {
		// On RMI failure this returns false, the same as an unsuccessful sync, and the error is
		// only logged.
		try{
			return remoteManager.updateCubeAuthorization(cubeName);
		}catch (RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
    }
}
