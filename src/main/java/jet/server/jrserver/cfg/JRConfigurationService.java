package jet.server.jrserver.cfg;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationService;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.GlobalDataService;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.userman.Realm;
import jet.server.util.WebSecurityUtil;

/**
 * This class allows for administrative configuration of the JR server
 */
public class JRConfigurationService implements ConfigurationService
{
  private ExProperties serverProps = new ExProperties();
  private String servPropName = ServerEnv.getServPropName();
  private Properties overrides = new Properties();
  PropsTable propTable = null;
  boolean isCluster = ServerEnv.isClusterEnabled();
  /**
   * null constructor
   */
  public JRConfigurationService()
  {
	// In a cluster, the shared props table is also used; properties are loaded from the file in
	// both modes so that saving keeps the existing settings.
	if(isCluster){
		propTable = GlobalDataService.getInstance().getPropsTable();
		loadProperties();
	}else{
      loadProperties();
	}
  }

  /**
   * This method reload server configuration settings from properties file.
   * @return void
   */
  public void loadProperties() {
    try
    {
        serverProps = ServerEnv.getServerProps();
    }
    catch (Exception e)
    {
      ServiceLogger.logError(e);
    }
  }

  /**
   * This method sets the new port. The port is not changed if it is out of
   * range or equal to the admin port.
   * @param port : The port number.
   * @return boolean indicating if update was performed.
   */
  public boolean setPort(int port)
  {
    boolean changed = false;
    try
    {
      int newPort = port;
      // Rejects values outside the TCP range 1..65535; the thrown exception is only logged, so the
      // method returns false.
      if (newPort <= 0 ||
          newPort > 65535)
      {
        throw new Exception();
      }
      // A port equal to the current admin port is silently refused, also returning false.
      if (newPort != ServerEnv.getAdminPort())
      {
        serverProps.setProperty("httpserver.port", newPort);
        serverProps.save(servPropName, null);
        // The override is set only after a successful save, so a failed save leaves getPort on the
        // old value.
        overrides.put("httpserver.port", String.valueOf(newPort));
        changed = true;
      }
    }
    catch (Exception e)
    {
      ServiceLogger.logError(e);
    }
    return changed;
  }
  /**
   * This method gets the port number the server is running on.
   * @return int
   */
  public int getPort()
  {
    String port = (String)overrides.get("httpserver.port");
    if (port != null && port.trim().length() > 0) {
      // A non-numeric override would throw NumberFormatException here; the setters only store
      // numbers.
      return Integer.parseInt(port);
    }
    return ServerEnv.getPort();
  }
  /**
   * This method sets the admin port.
   * @return none
   */
  public void setAdminPort(int port)
  {
    // Unlike setPort, there is no range check and the override is set before saving, so it applies
    // even when the save fails.
    serverProps.setProperty("httpserver.admin.port", port);
    overrides.put("httpserver.admin.port", String.valueOf(port));
    try
    {
      serverProps.save(servPropName, null);
    }
    catch (IOException e)
    {
      ServiceLogger.logError(e);
    }
  }
  /**
   * This method gets the admin port.
   * @return int
   */
  public int getAdminPort()
  {
    String port = (String)overrides.get("httpserver.admin.port");
    if (port != null && port.trim().length() > 0) {
      return Integer.parseInt(port);
    }
    return ServerEnv.getAdminPort();
  }
  /**
   * This method sets the number of maximum handlers
   * @param max : The number of maximum handlers
   * @return boolean indicating if update was successful.
   */
  public boolean setMaxNumberOfHandler(int max)
  {
    boolean changed = false;
    try
    {
      int newHandler = max;
      // Zero is allowed, only negative counts are rejected.
      if (newHandler < 0)
      {
        throw new Exception();
      }
      serverProps.setProperty("httpserver.max.handlers", newHandler);
      // The override is stored before saving; if the save throws, the method returns false but
      // getMaxNumberOfHandler already reports the new value.
      overrides.put("httpserver.max.handlers", String.valueOf(newHandler));
      serverProps.save(servPropName, null);
      changed = true;
    }
    catch (Exception e)
    {
    	ServiceLogger.logError(e);
    }
    return changed;
  }
  /**
   * This method gets the maximum number of handlers.
   * @return int
   */
  public int getMaxNumberOfHandler()
  {
    String max = (String)overrides.get("httpserver.max.handlers");
    if (max != null && max.trim().length() > 0) {
      return Integer.parseInt(max);
    }
    return ServerEnv.getMaxHandlers();
  }
  /**
   * This method sets the maximum number of connections
   * that server can handle
   * @param max : The maximum number of connections
   * @return boolean indicating if update was successful.
   */
  public boolean setMaxNumberOfConnection(int max)
  {
    boolean changed = false;
    try
    {
      int newConn = max;
      if (newConn < 0)
      {
        throw new Exception();
      }
      serverProps.setProperty("httpserver.max.connections", newConn);
      // Same order as the handler setter: a failed save still leaves the new value visible through
      // the getter.
      overrides.put("httpserver.max.connections", String.valueOf(newConn));
      serverProps.save(servPropName, null);
      changed = true;
    }
    catch(Exception e)
    {
      ServiceLogger.logError(e);
    }
    return changed;
  }
  /**
   * This method gets the maximum connections allowed.
   * @return int
   */
  public int getMaxNumberOfConnection()
  {
    String max = (String)overrides.get("httpserver.max.connections");
    if (max != null && max.trim().length() > 0) {
      return Integer.parseInt(max);
    }
    return ServerEnv.getMaxConnections();
  }
  /**
   * This method sets the timeout
   * @param timeout : The number of timeout
   * @return boolean indicating if update was successful.
   */
  public boolean setConnectionTimeout(int timeout)
  {
    boolean changed = false;
    try
    {
      int newTimeout = timeout;
      if (newTimeout < 0)
      {
        throw new Exception();
      }
      serverProps.setProperty("httpserver.timeout", newTimeout);
      overrides.put("httpserver.timeout", String.valueOf(newTimeout));
      serverProps.save(servPropName, null);
      changed = true;
    }
    catch(Exception e)
    {
      // Logged with an extra level argument, unlike the other setters.
      ServiceLogger.logError(e, 3);
    }
    return changed;
  }
  /**
   * This method gets the connection timeout used by the server.
   * @return int
   */
  public int getConnectionTimeout()
  {
    String timeout = (String)overrides.get("httpserver.timeout");
    if (timeout != null && timeout.trim().length() > 0) {
      return Integer.parseInt(timeout);
    }
    return ServerEnv.getTimeout();
  }
  /**
   * This method sets the name of the servlet property file.
   * @param servletPropFile : The full path name of the property file
   * @return boolean indicating if save was successful.
   */
  public boolean setServletPropertyFileName(String servletPropFile)
  {
    boolean changed = false;
    try
    {
      // The path is first passed through validateFilePathStr, and only an existing file is
      // accepted; otherwise false is returned.
      String validPropFile = WebSecurityUtil.validateFilePathStr(servletPropFile);
      if (new File(validPropFile).exists())
      {
        serverProps.setProperty("httpserver.servlet.propfile", validPropFile);
        overrides.put("httpserver.servlet.propfile", validPropFile);
        serverProps.save(servPropName, null);
        changed = true;
      }
      else
      {
        throw new Exception();
      }
    }
    catch (Exception e)
    {
      ServiceLogger.logError(e);
    }
    return changed;
  }
  /**
   * This method get the name of servlet property file.
   * @return String
   */
  public String getServletPropertyFileName()
  {
    String propFile = (String)overrides.get("httpserver.servlet.propfile");
    if (propFile != null && propFile.trim().length() > 0) {
      return propFile;
    } else {
      String defFile = "";
      try {
        // Default falls back to reporthome/bin/servlet.properties, with the current directory used
        // when reporthome is unset.
        defFile = ServerEnv.getServerProps().getProperty("httpserver.servlet.propfile",
            System.getProperty("reporthome", ".") + File.separator + "bin" + File.separator + "servlet.properties");
      } catch (Exception e) {
        ServiceLogger.logError(e);
      }
      // Returns an empty string if reading the server properties throws.
      return defFile;
    }
  }
  /**
   * This method update Active Realm at runtime.
   * @param realmName : The name of realm.
   * @return void
   */
  public void setActiveRealm(String realmName)
  {
    try
    {
      // In a cluster the value goes to the shared props table and the environment instead of the
      // local file, and no override is recorded.
      if(isCluster){
    	  ServerEnv.registerProperty("server.realm.active", realmName);
    	  propTable.updateProp("server.properties", "server.realm.active", realmName);
      }else{
    	  serverProps.setProperty("server.realm.active", realmName);
    	  overrides.put("server.realm.active", realmName);
          serverProps.save(servPropName, null);
      }
    }
    catch (Exception e)
    {
      ServiceLogger.logError(e);
    }
  }
  /**
   * This method gets the realms defined on the server.
   * @return Vector
   */
  public Vector getRealms()
  {
    Vector vec = new Vector();
    // Holds the Realm class lock while copying names so the list is read in one pass.
    synchronized (Realm.class)
    {
        for (Iterator i = UserDataToolkit.getRealmNames(); i.hasNext(); )
        {
            String realmName = (String) i.next();
            vec.addElement(realmName);
        }
    }
    return vec;
  }
  /**
   * This method gets the name of active realm.
   * @return String
   */
  public String getActiveRealm()
  {
    String realm = (String)overrides.get("server.realm.active");
    if (realm != null && realm.trim().length() > 0) {
      return realm;
    }
    return ServerEnv.getActiveRealm();
  }
  /**
   * This method gets the boolean indicating if server
   * should run on all hosts.
   * @return boolean
   */
  public boolean getServiceOnAll()
  {
    String onall = (String)overrides.get("httpserver.host.all");
    if (onall != null && onall.trim().length() > 0) {
      // Any override other than "true" (ignoring case) reads as false.
      return onall.equalsIgnoreCase("true");
    }
    return ServerEnv.useAllHosts();
  }
  /**
   * This method set the boolean indicating if server
   * should run on all hosts.
   * @return none
   */
  public void setServiceOnAll(boolean onAll)
  {
    try
    {
      serverProps.setProperty("httpserver.host.all", onAll);
      overrides.put("httpserver.host.all", String.valueOf(onAll));
      serverProps.save(servPropName, null);
    }
    catch (Exception e)
    {
      ServiceLogger.logError(e);
    }
  }
  /**
   * This method gets the list of host addresses.
   * @return Vector
   */
  public Vector getHostAddresses()
  {
    InetAddress[] addArray = ServerEnv.getHostAddrs();
    Vector vec = new Vector();
    for (int i = 0; i < addArray.length; i++)
    {
      // Uses InetAddress.toString, which gives "hostname/address" form, not just the address.
      vec.addElement(addArray[i].toString());
    }
    return vec;
  }
  /**
   * This method gets the host name value.
   * @return String
   */
  public String getHostName()
  {
    String hname = (String)overrides.get("httpserver.host.name");
    if (hname != null && hname.trim().length() > 0) {
      return hname;
    }
    return ServerEnv.getHostName();
  }
  /**
   * This method sets the host name.
   * @return none
   */
  public void setHostName(String hname)
  {
    try
    {
      serverProps.setProperty("httpserver.host.name", hname);
      overrides.put("httpserver.host.name", hname);
      serverProps.save(servPropName, null);
    }
    catch (Exception e)
    {
      ServiceLogger.logError(e);
    }
  }

/////////////////SSL configuration
  private void saveProperties()
  {
    try
    {
      serverProps.save(servPropName, null);
    }
    catch (Exception e)
    {
      ServiceLogger.logError(e);
    }
  }

  public boolean isEnableSSL()
  {
    // SSL settings have no overrides and read serverProps directly, so they reflect this
    // instance's loaded copy, not ServerEnv.
    return serverProps.getProperty("httpserver.ssl.enable", false);
  }

  public void setEnableSSL(boolean enable)
  {
    serverProps.setProperty("httpserver.ssl.enable", enable);
    saveProperties();
  }

  public int getSSLPort()
  {
    return serverProps.getProperty("httpserver.ssl.port", 6888);
  }

  public void setSSLPort(int sslport)
  {
    serverProps.setProperty("httpserver.ssl.port", sslport);
    saveProperties();
  }

  public int getSSLAdminPort()
  {
    return serverProps.getProperty("httpserver.ssl.admin.port", 6889);
  }

  public void setSSLAdminPort(int sslport)
  {
    serverProps.setProperty("httpserver.ssl.admin.port", sslport);
    saveProperties();
  }

  public String getSSLKeystoreFile()
  {
    return serverProps.getProperty("httpserver.ssl.keystore", ServerEnv.DEFAULT_SSL_KEYSTORE);
  }

  public void setSSLKeystoreFile(String keystorefile)
  {
	 serverProps.setProperty("httpserver.ssl.keystore", keystorefile);
     saveProperties();
  }

  public String getSSLKeystorePassword()
  {
    return serverProps.getProperty("httpserver.ssl.keystore.password", "<keystore-password>");
  }

  public void setSSLKeystorePassword(String password)
  {
    serverProps.setProperty("httpserver.ssl.keystore.password", password);
    saveProperties();
  }

  public String getSSLKeystoreType()
  {
    return serverProps.getProperty("httpserver.ssl.keystore.type", "JKS");
  }

  public void setSSLKeystoreType(String type)
  {
    serverProps.setProperty("httpserver.ssl.keystore.type", type);
    saveProperties();
  }

  public String getSSLAlgorithm()
  {
    return serverProps.getProperty("httpserver.ssl.algorithm", "sunx509");
  }

  public void setSSLAlgorithm(String algor)
  {
    serverProps.setProperty("httpserver.ssl.algorithm", algor);
    saveProperties();
  }

  public String getSSLProtocol()
  {
    return serverProps.getProperty("httpserver.ssl.protocol", "SSL");
  }

  public void setSSLProtocol(String protocol)
  {
    serverProps.setProperty("httpserver.ssl.protocol", protocol);
    saveProperties();
  }
  
////////////////////Dashboard configuration
  public void setDashboardPort(int port) {
    // As with the admin port, no range check; the override is set before the save is attempted.
    serverProps.setProperty("httpserver.dashboard.port", port);
    overrides.put("httpserver.dashboard.port", String.valueOf(port));
    try {
      serverProps.save(servPropName, null);
    }
    catch (IOException e) {
      ServiceLogger.logError(e);
    }
  }
  public int getDashboardPort() {
    String port = (String) overrides.get("httpserver.dashboard.port");
    if (port != null && port.trim().length() > 0) {
      return Integer.parseInt(port);
    }
    return ServerEnv.getDashboardPort();
  }
  
	@Override
	public int getSSLDashboardPort() {
		return  serverProps.getProperty("httpserver.ssl.dashboard.port", 6887);
	}

	@Override
	public void setSSLDashboardPort(int sslport) {
		serverProps.setProperty("httpserver.ssl.dashboard.port", sslport);
	    saveProperties();
	}

}
