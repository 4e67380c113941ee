/*
 * Exports a PlsResultManager over RMI on the configured fixed port and forwards page lookups to
 * it.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.version.PlsResultManager;
import jet.server.intf.version.RemotePlsResultManager;

public class JRRemotePlsResultManager extends UnicastRemoteObject implements
		RemotePlsResultManager
{
	/**
	 * Fixed so the serialized form stays compatible across recompiles of this class.
	 */
	private static final long serialVersionUID = 2486662347030024696L;
	private PlsResultManager manager = null;

	public JRRemotePlsResultManager( PlsResultManager manager )
			throws RemoteException
	{
		super( CSUtil.parseInt( ServerEnv.getRMIServerFixedPort( ), 0 ) );
		this.manager = manager;
	}

	public String getHtmlPage( String reportJobInstanceID, String pageID,
			int type ) throws Exception, RemoteException
	{
		// Forwards the three arguments unchanged and returns the string from getHtmlPageFileName
		// as the result.
		return manager.getHtmlPageFileName( reportJobInstanceID, pageID, type );
	}

}
