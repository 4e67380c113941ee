/*
 * Adapts a RemoteClusterAdminService RMI stub to the local ClusterAdminService interface. Admin
 * code can then manage clusters, predefined servers, mail and load-balance settings without
 * handling RMI failures. Nearly every method passes its arguments unchanged to the stub held in
 * remote and returns the stub's result. A RemoteException is logged through ServiceLogger and
 * replaced by a fixed fallback value, while ClusterException still reaches the caller. The
 * fallbacks differ from method to method, and a few members throw UnsupportedOperationException
 * instead of forwarding.
 */
package jet.server.jrrmisvr.admin;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.admin.ClusterAdminService;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;
import jet.server.api.rmi.admin.RemoteClusterAdminService;
import jet.server.jrrmisvr.ServiceLogger;

public class JRClusterAdminService implements ClusterAdminService
{
    /**
     * Stub that every forwarding method calls; it is assigned only in the constructor, so each
     * method relies on it being non-null.
     */
    private RemoteClusterAdminService remote;
    
    public JRClusterAdminService(RemoteClusterAdminService remote) throws RemoteException
    {
        this.remote = remote;
    }

    public int getCheckAdminCrashedInterval()
    {
        // Not forwarded to the stub: callers get UnsupportedOperationException here and from the
        // matching setter below, so code using this adapter cannot read or change this interval.
        throw new UnsupportedOperationException();
    }

    public void setCheckAdminCrashedInterval(int interval)
    {
        throw new UnsupportedOperationException();
    }

    public String addPredefinedServer(String cluster, String server, String userName, int port, String password)
        throws ClusterException
    {
        try
        {
            // ClusterException is not caught and reaches the caller. Only transport failures are
            // turned into a null return, so null can also mean the RMI call itself failed.
            return remote.addPredefinedServer(cluster, server, userName, port, password);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public String addPredefinedServer(String cluster, String server, String userName, String password)
        throws ClusterException
    {
        try
        {
            // Same forwarding as the overload above but without the port argument; a
            // RemoteException again yields null.
            return remote.addPredefinedServer(cluster, server, userName, password);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public boolean canEditPredefinedServers()
    {
        try
        {
            return remote.canEditPredefinedServers();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            // A transport failure returns false, which the caller cannot tell apart from a false
            // answer sent by the server.
            return false;
        }
    }

    public String getActiveRealm()
    {
        try
        {
            return remote.getActiveRealm();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public int getDefaultMailFormat()
    {
        try
        {
            return remote.getDefaultMailFormat();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            // Returns -1 on RemoteException, so a dropped connection gives getDefaultMailFormat()
            // == -1. Callers can test for that value, unlike the null returned by the String
            // getters.
            return -1;
        }
    }

    public String getMailBox()
    {
        try
        {
            return remote.getMailBox();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public Vector getMailFormats()
    {
        try
        {
            return remote.getMailFormats();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public int getMailPort()
    {
        try
        {
            return remote.getMailPort();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            // Uses the same -1 fallback as getDefaultMailFormat; a caller must check for it before
            // using the value as a port.
            return -1;
        }
    }

    public String getMailServer()
    {
        try
        {
            return remote.getMailServer();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public boolean getMessageMode()
    {
        try
        {
            return remote.getMessageMode();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            // Unlike most boolean getters in this class, the fallback here is true, so a failed
            // call reports message mode as on.
            return true;
        }
    }

    public void setMessageMode(boolean messageMode)
    {
        try
        {
            remote.setMessageMode(messageMode);
        }
        catch (RemoteException e)
        {
            // Setters return nothing, so a failed update shows up only in the log and the caller
            // gets no signal that the call failed.
            ServiceLogger.logError(e);
        }
    }

    public String getNotifyServerDownAddress()
    {
        try
        {
            return remote.getNotifyServerDownAddress();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public Member[] getPredefinedServers()
    {
        try
        {
            return remote.getPredefinedServers();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            // Returns null rather than an empty array on failure, so callers that iterate the
            // result must check for null first.
            return null;
        }
    }

    public boolean isEnableCompress()
    {
        try
        {
            return remote.isEnableCompress();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isEnableJSP()
    {
        try
        {
            return remote.isEnableJSP();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isEnableNotifyServerDown()
    {
        try
        {
            return remote.isEnableNotifyServerDown();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isEnablePublishTempToVersion()
    {
        try
        {
            return remote.isEnablePublishTempToVersion();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isNeedSecurity()
    {
        try
        {
            return remote.isNeedSecurity();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public Properties loadClusterWeights() throws IOException
    {
        // No try/catch here. RemoteException extends IOException, so a transport failure
        // propagates to the caller through the declared IOException instead of being logged.
        return remote.loadClusterWeights();
    }

    public String removePredefinedServer(String cluster, String server)
        throws ClusterException
    {
        try
        {
            return remote.removePredefinedServer(cluster, server);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            // On failure this returns the server name it was given, not null. For example,
            // removePredefinedServer("c1", "s1") returns "s1" when the RMI call fails.
            return server;
        }
    }

    public long runTestReport(String cluster, Properties tokens)
        throws ClusterException
    {
        try
        {
            return remote.runTestReport(cluster, tokens);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            // A transport failure returns 0, while a ClusterException still propagates to the
            // caller.
            return 0;
        }
    }

    public void saveClusterWeights(Properties properties)
    {
        try
        {
            remote.saveClusterWeights(properties);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    public void setActiveRealm(String userName, String activeRealm)
    {
        try
        {
            remote.setActiveRealm(userName, activeRealm);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    public void setEnableCompress(boolean enableCompress, String userName)
    {
        try
        {
            remote.setEnableCompress(enableCompress, userName);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    public void setEnableJSP(boolean enableJSP, String userName)
    {
        try
        {
            remote.setEnableJSP(enableJSP, userName);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    public void setEnableNotifyServerDown(boolean enableNotify)
    {
        try
        {
            remote.setEnableNotifyServerDown(enableNotify);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    public void setEnablePublishTempToVersion(boolean enablePublishTempToVersion, String userName)
    {
        try
        {
            remote.setEnablePublishTempToVersion(enablePublishTempToVersion, userName);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    public void setMailBox(String userName, String mailBox)
    {
        try
        {
            remote.setMailBox(userName, mailBox);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    public void setMailPort(int mailPort, String userName)
    {
        try
        {
            remote.setMailPort(mailPort, userName);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    public void setMailServer(String userName, String mailServer)
    {
        try
        {
            remote.setMailServer(userName, mailServer);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    public void setNeedSecurity(boolean needSecurity, String userName)
    {
        try
        {
            remote.setNeedSecurity(needSecurity, userName);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    public void setNotifyServerDownAddress(String mailAddress)
    {
        try
        {
            remote.setNotifyServerDownAddress(mailAddress);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    public String stopCluster(String clusterName)
        throws ClusterException
    {
        try
        {
            return remote.stopCluster(clusterName);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            // Returns null on transport failure; ClusterException from the stub is passed through.
            return null;
        }
    }

    public String stopServer(String cluster, String server)
        throws ClusterException
    {
        try
        {
            return remote.stopServer(cluster, server);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public void setDefaultMailFormat(int format, String userName)
    {
        try
        {
            remote.setDefaultMailFormat(format, userName);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    public String stopServer(String clusterName, String server, String address)
        throws ClusterException
    {
        // This three-argument overload is not forwarded and always throws; only the two-argument
        // stopServer reaches the stub.
        throw new UnsupportedOperationException();
    }

    public String getLoadBalanceCustomClass()
    {
        try
        {
            return remote.getLoadBalanceCustomClass();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public int getLoadBalanceType()
    {
        try
        {
            return remote.getLoadBalanceType();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            // The fallback here is 0, whereas the mail getters use -1, so a 0 after a failure
            // cannot be told from a real 0 type.
            return 0;
        }
    }

    public void setLoadBalanceCustomClass(String loadBalanceCustomClass)
    {
        try
        {
            remote.setLoadBalanceCustomClass(loadBalanceCustomClass);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    public void setLoadBalanceType(int loadBalanceType)
    {
        try
        {
            remote.setLoadBalanceType(loadBalanceType);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    public boolean isClusterSendConcurrentReport()
    {
        try
        {
            return remote.isClusterSendConcurrentReport();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
            // Like getMessageMode, this getter falls back to true on a RemoteException.
            return true;
        }
    }

    public void setClusterSendConcurrentReport(Boolean clusterSendConcurrentReport)
    {
        try
        {
            // The Boolean goes to the stub unchanged; this class does no null check on it.
            remote.setClusterSendConcurrentReport(clusterSendConcurrentReport);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

}
