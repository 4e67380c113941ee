/*
 * RMI remote interface with three operations, each of which can fail with RemoteException.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.cluster.Member;

public interface BackupService extends Remote{

	/**
	 * Takes the admin server host name and port to rebuild against.
	 */
	void rebuildRemoteServices(String adminServer, int port) throws RemoteException;

	void refreshActiveMembers(Member[] members, long adminServerTime) throws RemoteException;

	void startUpgrading() throws RemoteException;	
	
}
