/*
 * Presents one connection's details, held by a RemoteConnectionInformation stub, through the local
 * ConnectionInformation interface. Each getter makes its own RMI call, so values read one after
 * another may come from different moments on the server. A RemoteException is logged and replaced
 * by 0 for numbers and by null for strings. getRemote hands the stub back so that
 * JRConnectionPoolManager can pass it to the server when disconnecting.
 */
package jet.server.jrrmisvr.admin;

import java.rmi.RemoteException;

import jet.server.api.admin.ConnectionInformation;
import jet.server.api.rmi.admin.RemoteConnectionInformation;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConnectionInformation implements ConnectionInformation
{
    private RemoteConnectionInformation remote;
    
    public JRConnectionInformation(RemoteConnectionInformation remote) throws RemoteException
    {
        this.remote = remote;
    }

    /**
     * Lets JRConnectionPoolManager.disconnect send the server its own stub rather than this
     * wrapper.
     */
    public RemoteConnectionInformation getRemote()
    {
        return remote;
    }

    public int getAttempt()
    {
        try
        {
            return remote.getAttempt();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            // Every int getter in this class falls back to 0, so a failed call and a real zero
            // look alike.
            return 0;
        }
    }

    public int getExpire()
    {
        try
        {
            return remote.getExpire();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    public int getIdleExpire()
    {
        try
        {
            return remote.getIdleExpire();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    public int getIdleTime()
    {
        try
        {
            return remote.getIdleTime();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    public int getInterval()
    {
        try
        {
            return remote.getInterval();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    public int getLockNumber()
    {
        try
        {
            return remote.getLockNumber();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    public int getMaxCount()
    {
        try
        {
            return remote.getMaxCount();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    public int getShare()
    {
        try
        {
            return remote.getShare();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    public int getStartTime()
    {
        try
        {
            return remote.getStartTime();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    public String getUrl()
    {
        try
        {
            return remote.getUrl();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            // Returns null on failure, as getUser does.
            return null;
        }
    }

    public String getUser()
    {
        try
        {
            return remote.getUser();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return null;
        }
    }

}
