package jet.server.jrserver.cfg;

import java.util.Properties;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationRMI;
import jet.server.log.ServiceLogger;

public class JRConfigurationRMI implements ConfigurationRMI
{
	private ExProperties serverProps = new ExProperties();
	private String servPropName = ServerEnv.getServPropName();
  private Properties overrides = new Properties();

  public JRConfigurationRMI()
  {
    loadProperties();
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
	 * This method gets the rmi server connection host name
	 * @return String
	 */
	public String getServerRMIHost()
	{
		// A value set in this instance takes precedence over the environment; an empty or blank
		// override is ignored.
		String host = (String)overrides.get("server.rmi.host");
    if (host != null && host.trim().length() > 0) {
			return host;
		}
		return ServerEnv.getLocalRMIHost();
	}
	/**
	 * This method sets the rmi server connection host name
	 * @param host : The host name
	 * @return void
	 */
	public void setServerRMIHost(String host)
	{
    try
    {
    	// Reloads the file first so the save keeps settings written elsewhere since this object
    	// read them.
    	serverProps.load(servPropName);
      serverProps.setProperty("server.rmi.host", host);
   	  // The override is recorded before saving, so the getter returns the new host even when the
   	  // save fails.
   	  overrides.put("server.rmi.host", host);
      serverProps.save(servPropName, null);
    }
    catch (Exception e)
    {
    	ServiceLogger.logError(e);
    }
	}
	/**
	 * This method gets the rmi server connection port
	 * @return String
	 */
	public String getServerRMIPort()
	{
		String port = (String)overrides.get("server.rmi.port");
    if (port != null && port.trim().length() > 0) {
      return port;
    }
    return ServerEnv.getServerRMIPort();
	}
	/**
	 * This method sets the rmi server connection port.
	 * @param port : The port number
	 * @return void
	 */
	public void setServerRMIPort(String port)
	{
    try
    {
    	// Same reload-then-save order as the host setter, so other keys in the file are kept.
    	serverProps.load(servPropName);
      serverProps.setProperty("server.rmi.port", port);
    	overrides.put("server.rmi.port", port);
    	serverProps.save(servPropName, null);
    }
    catch (Exception e)
    {
    	ServiceLogger.logError(e);
    }
	}
}
