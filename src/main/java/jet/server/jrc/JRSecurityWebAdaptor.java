/*
 * Adapts a remote security web adaptor to the local interface; isEditing forwards the remote call
 * and reports false when it throws RemoteException.
 */
package jet.server.jrc;

import java.rmi.RemoteException;

import jet.server.api.SecurityWebAdaptor;
import jet.server.api.rmi.RemoteSecurityWebAdaptor;

public class JRSecurityWebAdaptor implements SecurityWebAdaptor {
	private RemoteSecurityWebAdaptor remoteAdaptor;

	public JRSecurityWebAdaptor(RemoteSecurityWebAdaptor remoteAdaptor) {
		this.remoteAdaptor = remoteAdaptor;
	}
	
	@Override
	public boolean isEditing(int docID) {
		try {
		
		return remoteAdaptor.isEditing(docID);
		}
		catch(RemoteException re) {
			return false;
		}
	}

}
