/*
 * Remote contract that lists loggers, loads their settings and applies updates, with update
 * returning a boolean.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface RemoteConfigurationLog extends Remote
{
	Vector getLoggers() throws RemoteException;

	void load()throws RemoteException;

	boolean update() throws RemoteException;
}
