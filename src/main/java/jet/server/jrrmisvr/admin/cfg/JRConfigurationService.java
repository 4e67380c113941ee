/*
 * Adapts the remote service-configuration stub to the ConfigurationService interface. It covers
 * realms, host name and addresses, and the service, admin and dashboard ports with their SSL
 * variants. It also covers connection and handler limits and the SSL keystore, algorithm and
 * protocol settings. Each method is one forwarded call on the held stub, and a RemoteException is
 * logged via ServiceLogger and not rethrown. After a failure, getters return 0, false or null, the
 * setters that report a boolean return false, and the void setters give the caller no signal.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.admin.cfg.ConfigurationService;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationService;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigurationService implements ConfigurationService{
	
	/**
	 * Every call goes through this stub, which is set only by the constructor.
	 */
	private RemoteConfigurationService remote;
	
	/**
	 * Stores the stub unchecked; a null stub makes later calls throw NullPointerException, which
	 * the handlers do not catch because they catch only RemoteException.
	 */
	public JRConfigurationService(RemoteConfigurationService remote)throws Exception
	{
		this.remote=remote;
	}

	public String getActiveRealm() {
		String rm=null;
		try {
			rm=remote.getActiveRealm();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return rm;
	}

	public int getConnectionTimeout() {
		// Returns 0 on failure, so 0 alone does not show whether the call succeeded.
		int value=0;
		try {
			value=remote.getConnectionTimeout();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return value;
	}

	/**
	 * Returns the stub's own Vector, or null on failure, so callers must check for null before
	 * iterating.
	 */
	public Vector getHostAddresses() {
		Vector rm=null;
		try {
			rm=remote.getHostAddresses();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return rm;
	}

	public String getHostName() {
		String hn=null;
		try {
			hn=remote.getHostName();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return hn;
	}

	public int getMaxNumberOfConnection() {
		int hn=0;
		try {
			hn=remote.getMaxNumberOfConnection();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return hn;
	}

	public int getMaxNumberOfHandler() {
		int hn=0;
		try {
			hn=remote.getMaxNumberOfHandler();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return hn;
	}

	public int getPort() {
		int pr=0;
		try {
			pr=remote.getPort();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return pr;
	}
	
	/**
	 * Read by its own remote call, separate from getPort, so one of the two can fail while the
	 * other succeeds.
	 */
	public int getAdminPort() {
		int pr=0;
		try {
			pr=remote.getAdminPort();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return pr;
	}

	public Vector getRealms() {
		Vector rm=null;
		try {
			rm=remote.getRealms();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return rm;
	}

	public boolean getServiceOnAll() {
		boolean sall=false;
		try {
			sall=remote.getServiceOnAll();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return sall;
	}

	public String getServletPropertyFileName() {
		String file=null;
		try {
			file=remote.getServletPropertyFileName();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return file;
	}

	public void loadProperties() {
		try {
			remote.loadProperties();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		
	}

	public void setActiveRealm(String realm) {
		try {
			remote.setActiveRealm(realm);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		
	}

	public boolean setConnectionTimeout(int timeout) {
		// Unlike the void setters, this one relays the stub's boolean result. A false result comes
		// either from the stub or from a failed call, and the caller cannot tell the two apart.
		boolean sce=false;
		try {
			sce=remote.setConnectionTimeout(timeout);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return sce;
	}

	public void setHostName(String name) {
		try {
			remote.setHostName(name);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		
	}

	/**
	 * Follows the same boolean-relay pattern as setConnectionTimeout: a RemoteException leaves the
	 * result false.
	 */
	public boolean setMaxNumberOfConnection(int max){
		boolean sce=false;
		try {
			sce=remote.setMaxNumberOfConnection(max);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return sce;
		
		
	}

	public boolean setMaxNumberOfHandler(int handler){
		boolean sce=false;
		try {
			sce=remote.setMaxNumberOfHandler(handler);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return sce;
	}

	public boolean setPort(int port){
		boolean sce=false;
		try {
			sce=remote.setPort(port);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return sce;
	}
	
	/**
	 * Returns nothing, unlike setPort, so a failed admin-port change shows up only in the log.
	 */
	public void setAdminPort(int port){
		try {
			remote.setAdminPort(port);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public void setServiceOnAll(boolean all) {
		try {
			remote.setServiceOnAll(all);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		
	}

	/**
	 * Relays the stub's boolean result, which is false on a failed call.
	 */
	public boolean setServletPropertyFileName(String filename){
		boolean sce=false;
		try {
			sce=remote.setServletPropertyFileName(filename);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return sce;
	}

	public boolean isEnableSSL() {
		// False both when SSL is off and when the remote call fails.
		boolean enabled = false;
		try {
			enabled=remote.isEnableSSL();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return enabled;
	}

	public void setEnableSSL(boolean enable){
		try {
			remote.setEnableSSL(enable);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	/**
	 * Read by its own remote call; returns 0 on failure.
	 */
	public int getSSLPort(){
		int pt = 0;
		try {
			pt=remote.getSSLPort();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return pt;
	}

	public void setSSLPort(int port){
		try {
			remote.setSSLPort(port);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	
	public int getSSLAdminPort(){
		int pt = 0;
		try {
			pt=remote.getSSLAdminPort();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return pt;
	}
	
	public void setSSLAdminPort(int port){
		try {
			remote.setSSLAdminPort(port);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	/**
	 * Returns null on failure, and the other SSL string getters below follow the same rule.
	 */
	public String getSSLKeystoreFile(){
		String pt = null;
		try {
			pt=remote.getSSLKeystoreFile();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return pt;
	}

	public void setSSLKeystoreFile(String file){
		try {
			remote.setSSLKeystoreFile(file);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public String getSSLKeystorePassword(){
		// Returns the keystore password exactly as the stub provides it, or null when the call
		// fails.
		String pt = null;
		try {
			pt=remote.getSSLKeystorePassword();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return pt;
	}

	/**
	 * Forwards the password to the stub unchanged; a failure is only logged.
	 */
	public void setSSLKeystorePassword(String password){
		try {
			remote.setSSLKeystorePassword(password);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public String getSSLKeystoreType(){
		String pt = null;
		try {
			pt=remote.getSSLKeystoreType();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return pt;
	}

	public void setSSLKeystoreType(String type){
		try {
			remote.setSSLKeystoreType(type);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public String getSSLAlgorithm(){
		String pt = null;
		try {
			pt=remote.getSSLAlgorithm();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return pt;
	}
	
	public void setSSLAlgorithm(String algorithm){
		try {
			remote.setSSLAlgorithm(algorithm);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}

	public String getSSLProtocol(){
		String pt = null;
		try {
			pt=remote.getSSLProtocol();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return pt;
	}
	
	public void setSSLProtocol(String protocol){
		try {
			remote.setSSLProtocol(protocol);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}
	
	/**
	 * The dashboard ports follow the same pattern as the service and admin ports: void setters,
	 * and int getters that return 0 on failure.
	 */
	public void setDashboardPort(int port){
		try {
			remote.setDashboardPort(port);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}
	
	public int getDashboardPort() {
		int pt = 0;
		try {
			pt=remote.getDashboardPort();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return pt;		
	}
	
	public int getSSLDashboardPort() {
		// Returns 0 on failure, like every int getter in this class.
		int pt = 0;
		try {
			pt=remote.getSSLDashboardPort();
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
		return pt;
	}

	public void setSSLDashboardPort(int port){
		try {
			remote.setSSLDashboardPort(port);
		} catch (RemoteException re)
		{
			ServiceLogger.logError(re);
		}
	}
}
