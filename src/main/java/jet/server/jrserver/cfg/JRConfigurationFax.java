/*
 * Holds fax settings in one Properties set loaded through SchdTools and keeps JRSFax defaults in
 * step with it. Every setter stores a string in that set and calls saveConfig, which saves the
 * whole set and then pushes the eight modem values to JRSFax.setDefaultValues. Getters read only
 * the in-memory set: numbers are parsed with 0 as the default, and strings come back as stored, or
 * null if never set. String setters store "" in place of null.
 */
package jet.server.jrserver.cfg;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.api.admin.cfg.ConfigurationFax;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRSFax;

public class JRConfigurationFax implements ConfigurationFax
{
    public static final String TAG_DIALING      = "dialing";
    public static final String TAG_FLOW_CONTROL = "flow_control";
    public static final String TAG_FLOW_COMMAND = "flow_command";
    public static final String TAG_MODEM_CLASS  = "modem_class";
    public static final String TAG_TIME_OUT     = "time_out";
    public static final String TAG_MAX_RETRIES  = "max_retries";
    public static final String TAG_PORT         = "port";
    public static final String TAG_INIT_STRING  = "init_string";
    public static final String TAG_VIA_FAX_SERVER = "via_fax_server";
    public static final String TAG_CONNECTOR   = "connector";
    public static final String TAG_SPECIAL_PARAMETERS = "special_parameters";
    public static final String TAG_SERVER_IP = "server_ip";
    public static final String TAG_SERVER_PORT = "server_port";
    public static final String TAG_USER_ID = "user_id";
    public static final String TAG_PASSWORD = "password";
    public static final String TAG_USER_NAME = "user_name";
    /**
     * Null until the constructor runs; the constructor always leaves it non-null, because a failed
     * load is replaced with an empty set.
     */
    Properties config = null;

	public JRConfigurationFax()
	{
 	     //load configuration
	    try {
            config = SchdTools.loadFaxConfig();
            
            // Missing or unparsable numeric values become 0, matching the getters' default.
            int dialing = CSUtil.parseInt(config.getProperty(TAG_DIALING), 0);
            int flowContr = CSUtil.parseInt(config.getProperty(TAG_FLOW_CONTROL), 0);
            int flowCommand = CSUtil.parseInt(config.getProperty(TAG_FLOW_COMMAND), 0);
            int modemClass  = CSUtil.parseInt(config.getProperty(TAG_MODEM_CLASS), 0);
            int timeOut = CSUtil.parseInt(config.getProperty(TAG_TIME_OUT), 0);
            int maxRetries = CSUtil.parseInt(config.getProperty(TAG_MAX_RETRIES), 0);
            String port = config.getProperty(TAG_PORT); 
            String initString = config.getProperty(TAG_INIT_STRING); 
            
            // Sends the same eight values that saveConfig sends, with null strings turned into ""
            // so JRSFax never receives null.
            JRSFax.setDefaultValues(  dialing,
									  flowContr,
									  flowCommand,
									  modemClass,
									  timeOut,
									  maxRetries,
									  port == null ? "" : port,
									  initString == null ? "" : initString
									  	);
	   }
	   catch (Exception ex)
	   {
	       // Any exception, including one from setDefaultValues after a successful load, discards
	       // the loaded settings in favor of an empty set.
	       config = new Properties();
	       ServiceLogger.logError(ex);
       }
	}
	
	/**
	 * @param dialing int
	 */
	public void setDialing(int dialing)
	{
	    // Stored as a string because Properties.getProperty, used by saveConfig, returns null for
	    // non-String values.
	    config.put(TAG_DIALING, String.valueOf(dialing));
	    saveConfig();
	}
	
	/**
	 * @return int
	 */
	public int getDialing()
	{
	      return CSUtil.parseInt((String)config.get(TAG_DIALING), 0);
	}
		
	/**
	 * @param modemClass int
	 */
	public void setModemClass(int modemClass)
	{
		config.put(TAG_MODEM_CLASS, String.valueOf(modemClass));
		saveConfig();
    }
	
	/**
	 * @return int
	 */
	public int getModemClass()
	{
    	return CSUtil.parseInt((String)config.get(TAG_MODEM_CLASS), 0);
	}
	
	/**
	 * @param flowControl int
	 */
	public void setFlowControl(int flowControl)
	{
		config.put(TAG_FLOW_CONTROL, String.valueOf(flowControl));
		saveConfig();
	}
	
	/**
	 * @return int
	 */
	public int getFlowControl()
	{
    	return CSUtil.parseInt((String)config.get(TAG_FLOW_CONTROL), 0);
	}
	
	/**
	 * @param flowCommand int
	 */
	public void setFlowCommand(int flowCommand)
	{
		config.put(TAG_FLOW_COMMAND, String.valueOf(flowCommand));
		saveConfig();
	}
	
	/**
	 * @return int
	 */
	public int getFlowCommand()
	{
    	return CSUtil.parseInt((String)config.get(TAG_FLOW_COMMAND), 0);
	}
	
	/**
	 * @param port java.lang.String
	 */
	public void setPort(String port)
	{
		config.put(TAG_PORT, port == null ? "" : port);
		saveConfig();
	}
	
	/**
	 * @return java.lang.String
	 */
	public String getPort()
	{
		// Returns null when the key was never set, since only the setter guarantees a non-null
		// value.
		return (String)config.get(TAG_PORT);
	}
	
    /**
	 * @param initString java.lang.String
	 */
	public void setInitString(String initString)
	{
		config.put(TAG_INIT_STRING, initString == null ? "" : initString);
		saveConfig();
	}
	
	/**
	 * @return java.lang.String
	 */
	public String getInitString()
	{
		return (String)config.get(TAG_INIT_STRING);
	}	
	
	/**
	 * 
	 * @param viaFaxServer
	 * @see jet.server.api.admin.cfg.ConfigurationFax#setViaFaxServer(boolean)
	 */
	public void setViaFaxServer(boolean viaFaxServer)
	{
		// Saved as "true" or "false" and read back by viaFaxServer with false as the default.
		config.put(TAG_VIA_FAX_SERVER,viaFaxServer?"true":"false");
		saveConfig();
	}
	
	/**
	 * @return boolean
	 * @see jet.server.api.admin.cfg.ConfigurationFax#viaFaxServer()
	 */
	public boolean viaFaxServer()
	{
		return CSUtil.getBoolean((String)config.get(TAG_VIA_FAX_SERVER), false);
	}
	
	/**
	 * @param connector java.lang.String
	 */
	public void setConnector(String connector)
	{
		config.put(TAG_CONNECTOR, connector == null ? "" : connector);
		saveConfig();
	}
	
	/**
	 * @return java.lang.String
	 */
	public String getConnector()
	{
		// Migration happens only when the correct key is missing and the old misspelled key
		// exists. If both keys are present, the old one is left as it is. The getter therefore may
		// save the configuration as a side effect.
		if(config.get(TAG_CONNECTOR) == null && config.get("connetor") != null)
		{
			//Older settings stored the value under a misspelled key;
			//move it to the correct key.
			config.put(TAG_CONNECTOR,(String)config.get("connetor"));
			config.remove("connetor");
			saveConfig();
		}
		return (String)config.get(TAG_CONNECTOR);
	}	
	
    /**
     * @see jet.server.api.admin.cfg.ConfigurationFax#setServerIP(String)
      */
    public void setServerIP(String serverIP)
    {
        config.put(TAG_SERVER_IP, serverIP == null ? "" : serverIP);
        saveConfig();
    }

    /**
	 * @see jet.server.api.admin.cfg.ConfigurationFax#getServerIP()
	 */
	public String getServerIP()
	{
		return (String)config.get(TAG_SERVER_IP);
	}
	
    /**
     * @see jet.server.api.admin.cfg.ConfigurationFax#setServerPort(int)
      */
    public void setServerPort(int serverPort)
    {
        config.put(TAG_SERVER_PORT, String.valueOf(serverPort));
        saveConfig();
    }

    /**
	 * @see jet.server.api.admin.cfg.ConfigurationFax#getServerPort()
	 */
	public int getServerPort()
	{
		return CSUtil.parseInt((String)config.get(TAG_SERVER_PORT), 0);
	}	
	
    /**
      * @see jet.server.api.admin.cfg.ConfigurationFax#setUserID(String)
      */
    public void setUserID(String userID)
    {
        config.put(TAG_USER_ID, userID == null ? "" : userID);
        saveConfig();
    }

    /**
	 * @see jet.server.api.admin.cfg.ConfigurationFax#getUserID()
	 */
	public String getUserID()
	{
		return (String)config.get(TAG_USER_ID);
	}
	
    /**
      * @see jet.server.api.admin.cfg.ConfigurationFax#setPassword(String)
      */
    public void setPassword(String password)
    {
        // The password goes into the same Properties set as given and is saved with the rest by
        // saveConfig.
        config.put(TAG_PASSWORD, password == null ? "" : password);
        saveConfig();
    }

    /**
	 * @see jet.server.api.admin.cfg.ConfigurationFax#getPassword()
	 */
	public String getPassword()
	{
		return (String)config.get(TAG_PASSWORD);
	}
	
    /**
      * @see jet.server.api.admin.cfg.ConfigurationFax#setUserName(String)
      */
	public void setUserName(String userName)
	{
		config.put(TAG_USER_NAME,userName == null ? "" : userName);
		saveConfig();
	}
	
    /**
	 * @see jet.server.api.admin.cfg.ConfigurationFax#getUserName()
	 */
	public String getUserName()
	{
		return (String)config.get(TAG_USER_NAME);
	}
	
    /**
      * @see jet.server.api.admin.cfg.ConfigurationFax#setSpecParameters(String)
      */
    public void setSpecParameters(String specParameters)
    {
        config.put(TAG_SPECIAL_PARAMETERS, specParameters == null ? "" : specParameters);
        saveConfig();
    }

    /**
	 * @see jet.server.api.admin.cfg.ConfigurationFax#getSpecParameters()
	 */
	public String getSpecParameters()
	{
		return (String)config.get(TAG_SPECIAL_PARAMETERS);
	}
	
	/**
	 * @param timeOut int
	 */
	public void setTimeOut(int timeOut)
	{
		config.put(TAG_TIME_OUT, String.valueOf(timeOut));
		saveConfig();
	}
	
	/**
	 * @return int
	 */
	public int getTimeOut()
	{
    	return CSUtil.parseInt((String)config.get(TAG_TIME_OUT), 0);
	}
	
	/**
	 * @param maxRetries int
	 */
	public void setMaxRetries(int maxRetries)
	{
		config.put(TAG_MAX_RETRIES, String.valueOf(maxRetries));
		saveConfig();
	}
	
	/**
	 * @return int
	 */
	public int getMaxRetries()
	{
    	return CSUtil.parseInt((String)config.get(TAG_MAX_RETRIES), 0);
	}
	
	private void saveConfig()
	{
		try{
		    // Saved before JRSFax is updated, so a failed save leaves JRSFax on its previous
		    // defaults while the in-memory set already holds the new value.
		    SchdTools.saveFaxConfig(config);
            // The values are re-read from the whole set rather than taken from the caller, so
            // every save resends all eight defaults consistently.
            int dialing = CSUtil.parseInt(config.getProperty(TAG_DIALING), 0);
            int flowContr = CSUtil.parseInt(config.getProperty(TAG_FLOW_CONTROL), 0);
            int flowCommand = CSUtil.parseInt(config.getProperty(TAG_FLOW_COMMAND), 0);
            int modemClass  = CSUtil.parseInt(config.getProperty(TAG_MODEM_CLASS), 0);
            int timeOut = CSUtil.parseInt(config.getProperty(TAG_TIME_OUT), 0);
            int maxRetries = CSUtil.parseInt(config.getProperty(TAG_MAX_RETRIES), 0);
            String port = config.getProperty(TAG_PORT); 
            String initString = config.getProperty(TAG_INIT_STRING); 
            
            JRSFax.setDefaultValues(  dialing,
									  flowContr,
									  flowCommand,
									  modemClass,
									  timeOut,
									  maxRetries,
									  port == null ? "" : port,
									  initString == null ? "" : initString
									  	);
									  	
	    }catch(Exception e) {
	    	ServiceLogger.logError(e);
	    }
	}

}
