/*
 * Forwards a reload request to a RemoteConnectionInfoProviderService stub. An RMI failure is
 * logged and becomes false, the same value as a false reply from the server.
 */
package jet.server.jrrmisvr.admin;

import java.rmi.RemoteException;

import jet.server.api.admin.ConnectionInfoProviderService;
import jet.server.api.rmi.admin.RemoteConnectionInfoProviderService;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConnectionInfoProviderService implements ConnectionInfoProviderService
{
    private RemoteConnectionInfoProviderService remote;
    
    public JRConnectionInfoProviderService(RemoteConnectionInfoProviderService remote) throws RemoteException
    {
        this.remote = remote;
    }

    public boolean reloadFile()
    {
        try
        {
            return remote.reloadFile();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            // A false result may mean either the server answered false or the RMI call failed.
            return false;
        }
    }

}
