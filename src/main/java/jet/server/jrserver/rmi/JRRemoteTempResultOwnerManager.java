/*
 * Makes a local TempResultOwnerManager reachable over RMI, passing registrations, ownership
 * checks, removals and the timeout setting straight to the delegate stored by the constructor.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.TempResultOwnerManager;
import jet.server.api.rmi.RemoteTempResultOwnerManager;

public class JRRemoteTempResultOwnerManager extends UnicastRemoteObject
    implements RemoteTempResultOwnerManager
{
    private TempResultOwnerManager delegate = null;

    public void setTimeout(long timeout) throws RemoteException
    {
        delegate.setTimeout(timeout);
    }

    public JRRemoteTempResultOwnerManager(TempResultOwnerManager delegate) throws RemoteException
    {
        // The configured fixed RMI port is parsed with 0 as CSUtil.parseInt's second argument;
        // port 0 lets RMI choose one.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.delegate = delegate;
    }

    public void registerOwner(String resourceId, String owner) throws RemoteException
    {
        delegate.registerOwner(resourceId, owner);
    }

    public boolean isOwner(String resourceId, String owner) throws RemoteException
    {
        return delegate.isOwner(resourceId, owner);
    }

    public void removeOwner(String resourceId, String owner) throws RemoteException
    {
        delegate.removeOwner(resourceId, owner);
    }

    /**
     * Nothing in this class schedules this call, so the delegate's timeout sweep runs only when a
     * client invokes it.
     */
    public void removeOwnersIfTimeout() throws RemoteException
    {
        delegate.removeOwnersIfTimeout();
    }

}
