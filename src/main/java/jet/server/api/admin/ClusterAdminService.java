package jet.server.api.admin;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;

/**
 * Cluster-wide administration; most setters take the acting user name alongside the new value.
 */
public interface ClusterAdminService 
{
    public String stopServer(String serverAddress, String userName) throws ClusterException;
    
    /**
     * Overload that also carries the admin service password for the target server.
     */
    public String stopServer(String serverAddress, String userName, String adminServicePassword) throws ClusterException;
    
    public String stopCluster(String userName) throws ClusterException;
    
    public boolean canEditPredefinedServers();
    
    public int getCheckAdminCrashedInterval();
    
    public void setCheckAdminCrashedInterval(int interval);
    
    public String addPredefinedServer(String address, String realmName, String adminPassword, String userName) throws ClusterException;
    
    /**
     * Overload that also gives the server a weight; saveClusterWeights and loadClusterWeights
     * persist such weights as Properties.
     */
    public String addPredefinedServer(String address, String realmName, String adminPassword, int weight, String userName) throws ClusterException;
    
    public String removePredefinedServer(String address, String userName) throws ClusterException;
    
    public Member[] getPredefinedServers();
    
    public void setEnableNotifyServerDown(boolean enable);
    
    public boolean isEnableNotifyServerDown();
    
    public void setNotifyServerDownAddress(String address);
    
    public String getNotifyServerDownAddress();
    
    public String getActiveRealm();
    
    public void setActiveRealm(String realm, String userName);
    
    public boolean isNeedSecurity();
    
    public void setNeedSecurity(boolean needSecurity, String userName);
    
    public boolean isEnableJSP();
    
    public void setEnableJSP(boolean enableJSP, String userName);
    
    public boolean isEnablePublishTempToVersion();
    
    public void setEnablePublishTempToVersion(boolean enablePublishTempToVersion, String userName);
    
    /**
     * Mail settings come in setter and getter pairs; each setter also records the acting user
     * name.
     */
    public void setMailServer(String server, String userName);
    
    public String getMailServer();
    
    public void setMailPort(int port, String userName);
    
    public int getMailPort();
    
    public void setMailBox(String mailbox, String userName);
    
    public String getMailBox();
    
    public void setDefaultMailFormat(int format, String userName);
    
    public int getDefaultMailFormat();
    
    public boolean getMessageMode();
    
    public void setMessageMode(boolean messageMode);
    
    public Vector getMailFormats();
    
    public void setEnableCompress(boolean enableCompress, String userName);
    
    public boolean isEnableCompress();
    
    /**
     * Run a temporary report on remote server
     * @param document path of the document return from getActiveReports() and contains connection info
     * @param parameters containing part of: _addr, _adminPassword, _number, _style, _language, _resultType, _resultEncoding, _error, _rebuildCache, _db and _site parameters needed by Excecutive Server and parameters needed by the report
     * @return id of the task just running
     * @throws ClusterException
     */
    public long runTestReport(String document, Properties parameters) throws ClusterException;
    
    /**
     * save priorities of cluster engines to file
     * @param priorities
     */
    public void saveClusterWeights(Properties priorities);
    
    /**
     * load priorities of cluster engines from file
     * @return
     * @throws IOException
     */
    public Properties loadClusterWeights() throws IOException;
    
    
    /**
     * The load balance type is an int code, kept separate from the custom class name; each has its
     * own setter.
     */
    public int getLoadBalanceType();

    public String getLoadBalanceCustomClass();
    
    public void setLoadBalanceType(int type);

    public void setLoadBalanceCustomClass(String className);
    
    
    /**
     * Takes a Boolean object while the getter returns a primitive boolean, so a null passed here
     * can never be read back as null.
     */
    public void setClusterSendConcurrentReport(Boolean enable);
    public boolean isClusterSendConcurrentReport();
}
