/*
 * Forwards the page editing check to a remote security adaptor. If the remote call fails, the
 * error is logged and the page is reported as not being edited.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;

import jet.server.api.SecurityWebAdaptor;
import jet.server.api.rmi.RemoteSecurityWebAdaptor;

public class JRSecurityWebAdaptor implements SecurityWebAdaptor {

	private RemoteSecurityWebAdaptor remote = null;
	
	public JRSecurityWebAdaptor(RemoteSecurityWebAdaptor remote) {
		this.remote = remote;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.SecurityWebAdaptor#isEditing(int)
	 */
	public boolean isEditing(int page) {
		try {
			return remote.isEditing(page);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

}
