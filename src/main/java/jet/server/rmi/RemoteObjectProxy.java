package jet.server.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The single registry entry through which every other remote object is obtained after an auth
 * check.
 */
public interface RemoteObjectProxy extends Remote {

	/**
	 * Both server binding and remote lookup URLs use this name.
	 */
	public final String REMOTE_NAME = "JReportRemoteObjectProxy";
	
	/**
	 * Get Remote object registered with name.
	 * @throws RemoteException
	 */
	public Remote getRemoteObject( String name, Object authInfo ) throws RemoteException;
	
}
