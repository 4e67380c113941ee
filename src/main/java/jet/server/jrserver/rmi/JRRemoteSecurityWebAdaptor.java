/*
 * Exposes a SecurityWebAdaptor over RMI on the port configured through ServerEnv, forwarding its
 * single isEditing query and returning the delegate's answer unchanged.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.SecurityWebAdaptor;
import jet.server.api.rmi.RemoteSecurityWebAdaptor;

public class JRRemoteSecurityWebAdaptor extends UnicastRemoteObject implements RemoteSecurityWebAdaptor
{

	private SecurityWebAdaptor securityWebAdaptor;

	public JRRemoteSecurityWebAdaptor(SecurityWebAdaptor securityWebAdaptor) throws RemoteException
	{
		super( CSUtil.parseInt( ServerEnv.getRMIServerFixedPort(), 0 ) );
		this.securityWebAdaptor = securityWebAdaptor;		
	}

	@Override
	public boolean isEditing(int relatedCellRows) throws RemoteException
	{
		// relatedCellRows reaches the delegate with no range check.
		return securityWebAdaptor.isEditing(relatedCellRows);
	}

}
