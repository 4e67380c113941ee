/*
 * Remote interface for upgrading and for updating or deleting results by key, and for fetching
 * results by query information or auto-cache key; every method can throw RemoteException.
 */
package jet.server.crd.rmi;

import com.mirevo.api.crd.CRDResult;
import com.mirevo.api.crd.QueryInformation;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.dataservice.api.autocachekey.JAutoCacheKey;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;

public interface RemoteExtCRDManager extends Remote {

	public void upgradeCRD(String newLabel) throws RemoteException,
			CRDManageException;

	public boolean updateCRDResult(CRDInfoKey key) throws RemoteException,
			CRDManageException;

	public CRDResult getCRDResult(QueryInformation info) throws RemoteException;

	public void deleteCRDResult(CRDInfoKey key) throws RemoteException,
			CRDManageException;

	/**
	 * Looks up a result by auto-cache key instead of by query information.
	 */
	public CRDResult getAutoCacheResult(JAutoCacheKey cachekey)
			throws RemoteException;
}
