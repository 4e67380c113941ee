/*
 * Remote registry linking result ids to user ids. setTimeout takes minutes, and
 * removeOwnersIfTimeout takes no arguments and acts on the whole registry.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteTempResultOwnerManager extends Remote {
	public void setTimeout(long minutes) throws RemoteException;
	public void registerOwner(String resultId, String userId) throws RemoteException;
	public boolean isOwner(String resultId, String userId) throws RemoteException;
	public void removeOwner(String resultId, String userId) throws RemoteException;
	public void removeOwnersIfTimeout() throws RemoteException;
}
