package jet.server.api.admin.cfg;

import java.util.Vector;

/**
 * HTTP service ports, handler and connection limits, realms, and SSL settings.
 */
public interface ConfigurationService {
    /**
     * Returns a boolean, while setAdminPort returns void, so only some setters here report
     * success.
     */
    public boolean setPort(int port);

    /**
     * to get the http search server's port
     */
    public int getPort();
    
    /**
     * to set the admin port 
     */
    public void setAdminPort(int adminPort);
    
    /**
     * to get the admin port holds by the http search server, which is
     * the second port.
     */
    public int getAdminPort();

    /**
     * Like setPort, returns whether the value was taken.
     */
    public boolean setMaxNumberOfHandler(int max);
    
    /**
     * to get the maximum number of handler of the http search server.
     */
    public int getMaxNumberOfHandler();
    
    /**
     * to set the number of maximum requests for a keep-alive connection from client.
     */
    public boolean setMaxNumberOfConnection(int requests);

    /**
     * to get the number of maximum requests for a keep-alive connection from client.
     */
    public int getMaxNumberOfConnection();
    
    /**
     * to set the connection timeout
     */
    public boolean setConnectionTimeout(int timeout);

    /**
     * to get the connection timeout
     */
    public int getConnectionTimeout();
    
    /**
     * Returns a boolean like setPort and the limit setters.
     */
    public boolean setServletPropertyFileName(String name);
    
    /**
     * to get the name of servlet property file of filename
     */
    public String getServletPropertyFileName();
    
    /**
     * to set the active realm
     */
    public void setActiveRealm(String activeRealm);
    
    /**
     * to get the active realm
     */
    public String getActiveRealm();

    /**
     * to check whether th HTTP Servlet Search Server service on all network interfaces.
     */
    public boolean getServiceOnAll();

    /**
     * A raw Vector; this interface does not fix its element type.
     */
    public Vector getHostAddresses();

    /**
     * to get the host name
     */
    public String getHostName();
    
    /**
     * to set the host name
     */
    public void setHostName(String hostName);
    
    /**
     * Setter for getServiceOnAll above.
     */
    public void setServiceOnAll(boolean serviceOnAll);
    
    public Vector getRealms();

    /** 
     * load the settings from the configuration file
     * 
     */
    public void loadProperties();

    /**
     * SSL has its own ports, separate from getPort and getAdminPort; the dashboard ports below
     * follow the same split.
     */
    public void setEnableSSL(boolean enable);

    public boolean isEnableSSL();

    public int getSSLPort();

    public void setSSLPort(int port);

    public int getSSLAdminPort();

    public void setSSLAdminPort(int port);

    public String getSSLKeystoreFile();

    public void setSSLKeystoreFile(String file);

    /**
     * The keystore password is held as a plain String.
     */
    public String getSSLKeystorePassword();

    public void setSSLKeystorePassword(String password);

    public String getSSLKeystoreType();

    public void setSSLKeystoreType(String type);

    public String getSSLAlgorithm();

    public void setSSLAlgorithm(String algorithm);

    public String getSSLProtocol();

    public void setSSLProtocol(String protocol);
    
    /**
     * to set the dashboard port 
     */
    public void setDashboardPort(int dashboardPort);
    
    /**
     * to get the dashboard port holds by the http search server, which is
     * the third port for dashboard.
     */
    public int getDashboardPort();
    
    /**
     * to get the SSL dashboard port holds by the http search server, which is
     * the third port for dashboard.
     */
    public int getSSLDashboardPort();
    
    /**
     * to set the SSL dashboard port 
     */
    public void setSSLDashboardPort(int dashboardSSLPort);
}
