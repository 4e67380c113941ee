/*
 * Remote table of version-amount settings addressed by a report, owner and user triple. It offers
 * get, set and disable operations and a separate commit.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.RptServerException;

public interface RemoteVersionAmountLimitTable extends Remote {

	public int getVersionAmount(String report, String owner, String user) throws RemoteException, RptServerException ;
	
	public void setVersionAmount(String report, String owner, String user, int amount) throws RemoteException, RptServerException ;
	
	public void disableVersionAmount(String report, String owner, String user) throws RemoteException, RptServerException ;
	
	/**
	 * commit takes no key, unlike the other three methods, which all take the report, owner and
	 * user triple.
	 */
	public void commit() throws RemoteException ,RptServerException ;
}
