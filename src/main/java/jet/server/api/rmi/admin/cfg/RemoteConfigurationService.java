/*
 * Remote contract for the server's network service settings: plain, admin and dashboard ports with
 * their SSL counterparts, handler, connection and timeout limits, the host name or an
 * all-addresses switch, the active realm, and SSL keystore details. Setters and getters pair by
 * name. Every call goes through Java RMI and can throw RemoteException.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface RemoteConfigurationService extends Remote {

    /**
     * Unlike setAdminPort, this setter returns a boolean, as do the handler, connection, timeout
     * and servlet-file setters below. It has no abstract keyword but is still abstract, because
     * interface methods are implicitly public and abstract.
     */
    public boolean setPort(int port) throws RemoteException;

    public abstract int getPort() throws RemoteException;

    public abstract void setAdminPort(int port) throws RemoteException;

    public abstract int getAdminPort() throws RemoteException;

    public abstract boolean setMaxNumberOfHandler(int maxHandler) throws RemoteException;

    public abstract int getMaxNumberOfHandler() throws RemoteException;

    public abstract boolean setMaxNumberOfConnection(int maxConnection) throws RemoteException;

    public abstract int getMaxNumberOfConnection() throws RemoteException;

    public abstract boolean setConnectionTimeout(int connectionTimeout) throws RemoteException;

    public abstract int getConnectionTimeout() throws RemoteException;

    public abstract boolean setServletPropertyFileName(String filePath) throws RemoteException;

    public abstract String getServletPropertyFileName() throws RemoteException;

    public abstract void setActiveRealm(String newValue) throws RemoteException;

    public abstract String getActiveRealm() throws RemoteException;

    /**
     * The ServiceOnAll flag is read here but set by setServiceOnAll further down, next to
     * setHostName. getHostAddresses returns its list as a Vector with no declared element type.
     */
    public abstract boolean getServiceOnAll() throws RemoteException;

    public abstract Vector getHostAddresses() throws RemoteException;

    public abstract String getHostName() throws RemoteException;

    public abstract void setHostName(String newValue) throws RemoteException;

    public abstract void setServiceOnAll(boolean newValue) throws RemoteException;

    public abstract Vector getRealms() throws RemoteException;

    public abstract void loadProperties() throws RemoteException;

    /**
     * Each plain port has an SSL counterpart with its own getter and setter: getPort and
     * getSSLPort, getAdminPort and getSSLAdminPort, getDashboardPort and getSSLDashboardPort. The
     * keystore file, password and type, the algorithm and the protocol are all Strings.
     */
    public abstract void setEnableSSL(boolean newValue) throws RemoteException;

    public abstract boolean isEnableSSL() throws RemoteException;

    public abstract int getSSLPort() throws RemoteException;

    public abstract void setSSLPort(int newValue) throws RemoteException;

    public abstract int getSSLAdminPort() throws RemoteException;

    public abstract void setSSLAdminPort(int newValue) throws RemoteException;

    public abstract String getSSLKeystoreFile() throws RemoteException;

    public abstract void setSSLKeystoreFile(String newValue) throws RemoteException;

    public abstract String getSSLKeystorePassword() throws RemoteException;

    public abstract void setSSLKeystorePassword(String newValue) throws RemoteException;

    public abstract String getSSLKeystoreType() throws RemoteException;

    public abstract void setSSLKeystoreType(String newValue) throws RemoteException;

    public abstract String getSSLAlgorithm() throws RemoteException;

    public abstract void setSSLAlgorithm(String newValue) throws RemoteException;

    public abstract String getSSLProtocol() throws RemoteException;

    public abstract void setSSLProtocol(String newValue) throws RemoteException;

    public abstract void setDashboardPort(int dashboardPort) throws RemoteException;

    public abstract int getDashboardPort() throws RemoteException;
    
	public abstract int getSSLDashboardPort() throws RemoteException;

	public abstract void setSSLDashboardPort(int newValue) throws RemoteException;
}
