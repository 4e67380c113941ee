/*
 * RMI remote interface returning mail addresses for everyone, a group, a role or one user. Each
 * call is scoped by a name argument and returns an untyped Vector or a single String.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface RemoteMailListBase extends Remote {
	public Vector getAllMailAddresses(String name) throws RemoteException ;

	public Vector getGroupMailAddresses(String name, String groupName)
			throws RemoteException;

	public Vector getRoleMailAddresses(String name, String roleName)
			throws RemoteException;

	public String getMailAddress(String name, String userName)
			throws RemoteException;

}
