/*
 * Single remote call that returns shared resource data as an untyped Object array.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SharedResourceService extends Remote {
	public abstract Object[] getSharedResourceInfo() throws RemoteException;
}
