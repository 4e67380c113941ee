package jet.server.api.rmi.admin;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;

/**
 * Cluster administration over RMI. Most mutating calls take an administrator password, while
 * several setters do not, so callers must not assume a password is checked on every change.
 */
public interface RemoteClusterAdminService extends Remote {

    /**
     * Stop a server.
     * @param serverName
     * @param password
     * @throws ClusterException
     * @throws RemoteException
     */
    String stopServer(String serverName, String password) throws ClusterException, RemoteException;

    /**
     * Stop a cluster.
     * @param password
     * @throws ClusterException
     * @throws RemoteException
     */
    String stopCluster(String password) throws ClusterException, RemoteException;

    /**
     * Can edit predefined servers
     * @throws RemoteException
     */
    boolean canEditPredefinedServers() throws RemoteException;

    /**
     * Add a predefined server.
     * @param name
     * @param host
     * @param port
     * @throws RemoteException
     */
    String  addPredefinedServer(String name, String host, String port, String password) throws ClusterException, RemoteException;

    /**
     * Add a predefined server. Allows to define a weight for the server.
     * @param name
     * @param host
     * @param port
     * @param weight
     * @throws RemoteException
     */
    String  addPredefinedServer(String name, String host, String port, int weight, String password) throws ClusterException, RemoteException;

    /**
     * Remove a predefined server.
     * @param serverName
     * @throws RemoteException
     */
    String  removePredefinedServer(String serverName, String password) throws ClusterException, RemoteException;

    /**
     * Get all predefined servers, return an array of <tt>Member</tt> objects.
     * @throws RemoteException
     * @see jet.server.api.cluster.Member
     * @return All predefined servers.
     */
    Member[] getPredefinedServers() throws RemoteException;

    /**
     * Set if enable notifying an e-mail address when node down.
     * @param enableNotifyServerDown
     * @throws RemoteException
     */
    void setEnableNotifyServerDown(boolean enableNotifyServerDown) throws RemoteException;

    /**
     * Returns true/false if enable notifying an e-mail address when node down.
     * @throws RemoteException
     */
    boolean isEnableNotifyServerDown() throws RemoteException;

    /**
     * Set the e-mail address to be notified when node down.
     * @param notifyServerDownAddress
     * @throws RemoteException
     */
    void setNotifyServerDownAddress(String notifyServerDownAddress) throws RemoteException;

    /**
     * Get the e-mail address to be notified when node down.
     * @throws RemoteException
     */
    String getNotifyServerDownAddress() throws RemoteException;

    /**
     * Get the active realm.
     * @throws RemoteException
     */
     String getActiveRealm() throws RemoteException;

    /**
     * Set active realm.
     * @param name
     * @throws RemoteException
     */
     void setActiveRealm(String name, String password) throws RemoteException;

    /**
     * Security, JSP and publish flags are read without a password but changed only with one.
     */
    boolean isNeedSecurity() throws RemoteException;

    void setNeedSecurity(boolean needSecurity, String password) throws RemoteException;

    boolean isEnableJSP() throws RemoteException;

    void setEnableJSP(boolean enableJSP, String password) throws RemoteException;

    boolean isEnablePublishTempToVersion() throws RemoteException;

    void setEnablePublishTempToVersion(boolean enablePublishTempToVersion, String password) throws RemoteException;

    /**
    * Set mail server address.
    * @param mailServer
    * @param password
    * @throws RemoteException
    */
    void setMailServer(String mailServer, String password) throws RemoteException;

    /**
    * Get email server address.
    * @throws RemoteException
    */
    String getMailServer() throws RemoteException;

    /**
     * Set mail server port.
     * @param mailPort
     * @param password
     * @throws RemoteException
     */
    void setMailPort(int mailPort, String password) throws RemoteException;

    /**
     * Unlike the other mail settings, message mode is set without a password.
     */
    boolean getMessageMode() throws RemoteException;

    void setMessageMode(boolean enableMesMode) throws RemoteException;

    /**
    * Get mail server port.
    * @throws RemoteException
    */
    int getMailPort() throws RemoteException;

    /**
    * Set default mail sender address.
    * @param mailBox
    * @param password
    * @throws RemoteException
    */
    void setMailBox(String mailBox, String password) throws RemoteException;

    /**
    * Get default mail sender address.
    * @throws RemoteException
    */
    String getMailBox() throws RemoteException;

    /**
    * Set default mail format.
    * @param defaultMailFormat
    * @param password
    * @throws RemoteException
    */
    void setDefaultMailFormat(int defaultMailFormat, String password) throws RemoteException;

    /**
    * Get default mail format.
    * @throws RemoteException
    */
    int getDefaultMailFormat() throws RemoteException;

    /**
     * Get mail format options for mail schedule.
     * @throws RemoteException
     * @return A <tt>Vector</tt> of mail format options.
     */
    Vector getMailFormats() throws RemoteException;

    /**
     * Set compress option.
     * @param enableCompress
     * @param password
     * @throws RemoteException
     */
    void setEnableCompress(boolean enableCompress, String password) throws RemoteException;

    /**
     * Get the compress option.
     * @throws RemoteException
     */
    boolean isEnableCompress() throws RemoteException;

    /**
     * Run a test report of the specified request attributes.
     * @param name Report unit name or name pattern.
     * @param values Request attributes keys and values. <b>key=name or pattern</b>
     * @return Process time for the test run.
     * @throws ClusterException
     * @throws RemoteException
     */
    long runTestReport(String name, Properties values) throws ClusterException, RemoteException;

    /**
     * Save cluster weights.
     * @param weights
     * @throws RemoteException
     */
    void saveClusterWeights(Properties weights) throws RemoteException;

    /**
     * Load cluster weights.
     * @return Cluster weights.
     * @throws IOException if an IO error occurs.
     * @throws RemoteException
     */
    Properties loadClusterWeights() throws IOException, RemoteException;

    /**
     * The int type selects a strategy; the custom class name is the one used when a custom
     * strategy is chosen.
     */
    int getLoadBalanceType() throws RemoteException;

    String getLoadBalanceCustomClass() throws RemoteException;

    void setLoadBalanceType(int type) throws RemoteException;

    void setLoadBalanceCustomClass(String className) throws RemoteException;

    /**
     * Takes a boxed Boolean, so a null can be sent, unlike the primitive boolean getter.
     */
    void setClusterSendConcurrentReport(Boolean flag) throws RemoteException;

    boolean isClusterSendConcurrentReport() throws RemoteException;
}
