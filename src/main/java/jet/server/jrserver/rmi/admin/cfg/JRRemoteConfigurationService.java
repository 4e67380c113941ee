/*
 * Forwards service settings from RMI clients to a wrapped ConfigurationService: host name and
 * addresses, connection and handler limits, realms, the servlet property file, and the plain,
 * admin, dashboard and SSL ports with their keystore details. Several setters return the
 * delegate's boolean unchanged, so callers should check it, while the other setters return nothing
 * and give no signal. Vectors returned here reach a client as serialized copies.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationService;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationService;

public class JRRemoteConfigurationService
    extends UnicastRemoteObject
    implements RemoteConfigurationService
{
    private static final long serialVersionUID = 7708474312746380035L;
    /**
     * Never reassigned after construction, and every method dereferences it directly.
     */
    private ConfigurationService    delegate;
    
    /**
     * Constructor
     * @param serviceConfig
     * @throws RemoteException
     */
    public JRRemoteConfigurationService(ConfigurationService serviceConfig) throws RemoteException {
        // The export port comes from the fixed RMI setting, with 0 as the parse default that lets
        // RMI pick a free port.
        super( CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0) );
        delegate = serviceConfig;    
    }

    public String getActiveRealm() {
        return delegate.getActiveRealm();
    }

    public int getConnectionTimeout() { 
        return delegate.getConnectionTimeout();
    }
    
    public Vector getHostAddresses() { 
        // This class has no setter for the address list; of the host settings, only the host name
        // can be set.
        return delegate.getHostAddresses();
    }

    public String getHostName() {
        return delegate.getHostName();
    }

    public int getMaxNumberOfConnection() { 
        return delegate.getMaxNumberOfConnection();
    }

    public int getMaxNumberOfHandler() {
        return delegate.getMaxNumberOfHandler();
    }

    public int getPort() {
        return delegate.getPort();
    }

    public Vector getRealms() {
        // Realms come back as a Vector, while the active realm is a single String set separately,
        // and nothing here checks that it is one of the listed realms.
        return delegate.getRealms();
    }

    public boolean getServiceOnAll() {
        return delegate.getServiceOnAll();
    }

    public String getServletPropertyFileName() {
        return delegate.getServletPropertyFileName();
    }

    public void loadProperties() {
         delegate.loadProperties();
    }

    public void setActiveRealm(String _activeRealm) {
         delegate.setActiveRealm(_activeRealm);
    }

    public boolean setConnectionTimeout(int _connectionTimeout) {
        // The boolean result is the delegate's, passed straight through, and this class adds no
        // check on the timeout value.
        return delegate.setConnectionTimeout(_connectionTimeout);
    }

    public void setHostName(String _hostName) {
         delegate.setHostName(_hostName);
    }

    public boolean setMaxNumberOfConnection(int _maxNumberOfConnection) {
        return delegate.setMaxNumberOfConnection(_maxNumberOfConnection);
    }

    public boolean setMaxNumberOfHandler(int _maxNumberOfHandler) {
        return delegate.setMaxNumberOfHandler(_maxNumberOfHandler);
    }

    public boolean setPort(int _port) {
        // setPort reports success through its boolean, whereas setSSLPort, setSSLAdminPort,
        // setAdminPort and the dashboard port setters are void.
        return delegate.setPort(_port);
    }

    public void setServiceOnAll(boolean _serviceOnAll) {
         delegate.setServiceOnAll(_serviceOnAll);
    }

    public boolean setServletPropertyFileName(String _servletPropertyFileName) {
        return delegate.setServletPropertyFileName(_servletPropertyFileName);
    }

    public boolean isEnableSSL() {
        return delegate.isEnableSSL();
    }

    public void setEnableSSL(boolean _isEnableSSL) {
         // The SSL switch and the SSL port are separate settings, and enabling SSL does not set a
         // port here.
         delegate.setEnableSSL(_isEnableSSL);
    }
    
    public int getSSLPort() {
        return delegate.getSSLPort();
    }

    public void setSSLPort(int _sslPort) {
         delegate.setSSLPort(_sslPort);
    }
    
    public int getSSLAdminPort() {
        return delegate.getSSLAdminPort();
    }

    public void setSSLAdminPort(int _sslAdminPort) {
         delegate.setSSLAdminPort(_sslAdminPort);
    }
    
    public String getSSLKeystoreFile() {
        return delegate.getSSLKeystoreFile();
    }
    
    public void setSSLKeystoreFile(String _sslKeystoreFile) {
         delegate.setSSLKeystoreFile(_sslKeystoreFile);
    }
    
    public String getSSLKeystorePassword() {
        return delegate.getSSLKeystorePassword();
    }
    
    public void setSSLKeystorePassword(String _sslKeystorePassword) {
         // The keystore password string is forwarded, and its getter returns it as the delegate
         // holds it.
         delegate.setSSLKeystorePassword(_sslKeystorePassword);
    }
    
    public String getSSLKeystoreType() {
        return delegate.getSSLKeystoreType();
    }
    
    public void setSSLKeystoreType(String _sslKeystoreType) {
         delegate.setSSLKeystoreType(_sslKeystoreType);
    }
    
    public String getSSLAlgorithm() {
        return delegate.getSSLAlgorithm();
    }

    public void setSSLAlgorithm(String _sslAlgorithm) {
         delegate.setSSLAlgorithm(_sslAlgorithm);
    }

    public String getSSLProtocol() {
        return delegate.getSSLProtocol();
    }

    public void setSSLProtocol(String _sslProtocol) {
         // Algorithm and protocol names are plain Strings forwarded unchecked.
         delegate.setSSLProtocol(_sslProtocol);
    }

    public int getSSLDashboardPort() throws RemoteException {
        return delegate.getSSLDashboardPort();
    }
    public void setSSLDashboardPort(int _dashboardSSLPort) throws RemoteException {
        // These dashboard and admin port methods are the only ones here that declare
        // RemoteException, and their bodies only forward.
        delegate.setSSLDashboardPort(_dashboardSSLPort);
    }

    public void setDashboardPort(int _dashboardPort) throws RemoteException
    {
        delegate.setDashboardPort(_dashboardPort);
    }
    public int getDashboardPort() throws RemoteException
    {
        return delegate.getDashboardPort();
    }
    
    public void setAdminPort(int _adminPort) throws RemoteException
    {
        delegate.setAdminPort(_adminPort);
    }
    
    public int getAdminPort() throws RemoteException
    {
        return delegate.getAdminPort();
    }

}
