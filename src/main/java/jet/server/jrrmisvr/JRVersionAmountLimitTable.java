/*
 * Adapts a remote version-amount table to the local VersionAmountLimitTable interface, with each
 * method passing its arguments unchanged to the remote object given at construction. A
 * RemoteException from any call is logged through ServiceLogger and then rethrown wrapped in
 * RptServerException, so callers only ever see the local exception type. All four methods are
 * synchronized on this wrapper, so calls made through one instance reach the remote table one at a
 * time.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;

import jet.server.api.RptServerException;
import jet.server.api.VersionAmountLimitTable;
import jet.server.api.rmi.RemoteVersionAmountLimitTable;

/** 
 * 	Wraps RMI remote interface VersionAmountLimitTable
 *
 */


public class JRVersionAmountLimitTable implements VersionAmountLimitTable{

	// interface to Remote JRVersionAmountLimitTable
	private RemoteVersionAmountLimitTable remoteTable = null;
	
	/**
	 * The remote table is kept for the life of the wrapper; nothing replaces it later.
	 */
	public JRVersionAmountLimitTable(RemoteVersionAmountLimitTable table) {
		remoteTable = table;
	}
	
	/* (non-Javadoc)
	 * @see jet.server.api.VersionAmountLimitTable#getVersionAmount(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public synchronized int getVersionAmount(String investigationOwner, String queryName,
			String versionName) throws RptServerException {
		try{
			//delegate to remote object
			return remoteTable.getVersionAmount(investigationOwner, queryName, versionName);
		}catch(RemoteException rmiEx){
			ServiceLogger.logError(rmiEx);
			// The RemoteException is logged before it is wrapped, so the failure is both recorded
			// and reported to the caller with its cause attached.
			throw new RptServerException(rmiEx);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.VersionAmountLimitTable#setVersionAmount(java.lang.String, java.lang.String, java.lang.String, int)
	 */
	@Override
	public synchronized void setVersionAmount(String investigationOwner, String queryName,
			String versionName, int amount) throws RptServerException {
		try{
			// The amount is forwarded as given, with no range check on this side.
			remoteTable.setVersionAmount(investigationOwner, queryName, versionName, amount);
		}catch(RemoteException rmiEx){
			ServiceLogger.logError(rmiEx);
			throw new RptServerException(rmiEx);
		}

	}

	/* (non-Javadoc)
	 * @see jet.server.api.VersionAmountLimitTable#disableVersionAmount(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public synchronized void disableVersionAmount(String investigationOwner, String queryName,
			String versionName) throws RptServerException {
		try{
			remoteTable.disableVersionAmount(investigationOwner, queryName, versionName);
		}catch(RemoteException rmiEx){
			ServiceLogger.logError(rmiEx);
			throw new RptServerException(rmiEx);
		}

	}

	/* (non-Javadoc)
	 * @see jet.server.api.VersionAmountLimitTable#commit()
	 */
	@Override
	public synchronized void commit() throws RptServerException {
		try{
			remoteTable.commit();
		}catch(RemoteException rmiEx){
			ServiceLogger.logError(rmiEx);
			throw new RptServerException(rmiEx);
		}
	}
}
