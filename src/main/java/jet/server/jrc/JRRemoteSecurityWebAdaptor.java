/*
 * Wraps a SecurityWebAdaptor in the RemoteSecurityWebAdaptor interface and forwards isEditing
 * unchanged to the adaptor given to the constructor.
 */
package jet.server.jrc;

import java.rmi.RemoteException;

import jet.server.api.SecurityWebAdaptor;
import jet.server.api.rmi.RemoteSecurityWebAdaptor;

public class JRRemoteSecurityWebAdaptor implements RemoteSecurityWebAdaptor {

	private SecurityWebAdaptor adaptor = null;

	public JRRemoteSecurityWebAdaptor(SecurityWebAdaptor adaptor)
			throws RemoteException {
		this.adaptor = adaptor;
	}

	@Override
	public boolean isEditing(int id) throws RemoteException {
		return adaptor.isEditing(id);
	}

}
