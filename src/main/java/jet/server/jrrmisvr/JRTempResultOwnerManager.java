/*
 * Forwards ownership tracking of named temporary results to a remote manager: registering and
 * removing a user as owner, checking ownership, setting a timeout and triggering
 * removeOwnersIfTimeout on the remote side. Every RemoteException is logged and swallowed, so
 * failed calls return silently.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;

import jet.server.api.TempResultOwnerManager;
import jet.server.api.rmi.RemoteTempResultOwnerManager;

public class JRTempResultOwnerManager implements TempResultOwnerManager {

	private RemoteTempResultOwnerManager remote = null;
	
	public JRTempResultOwnerManager(RemoteTempResultOwnerManager remote) {
		this.remote = remote;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.TempResultOwnerManager#setTimeout(long)
	 */
	public void setTimeout(long timeout) {
		try {
			// The timeout is forwarded unvalidated, so zero or negative values reach the remote
			// side as given.
			remote.setTimeout(timeout);
		} catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.TempResultOwnerManager#registerOwner(java.lang.String, java.lang.String)
	 */
	public void registerOwner(String resName, String user) {
		try {
			remote.registerOwner(resName, user);
		} catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.TempResultOwnerManager#isOwner(java.lang.String, java.lang.String)
	 */
	public boolean isOwner(String resName, String user) {
		try {
			return remote.isOwner(resName, user);
		} catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		// A failed check answers false, so a lost connection reports the user as not the owner.
		return false;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.TempResultOwnerManager#removeOwner(java.lang.String, java.lang.String)
	 */
	public void removeOwner(String resName, String user) {
		try {
			remote.removeOwner(resName, user);
		} catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.TempResultOwnerManager#removeOwnersIfTimeout()
	 */
	public void removeOwnersIfTimeout() {
		try {
			remote.removeOwnersIfTimeout();
		} catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

}
