/*
 * Remote check of whether editing is active for an int-coded type.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteSecurityWebAdaptor extends Remote {
	public boolean isEditing(int type) throws RemoteException;

}
