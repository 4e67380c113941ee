/*
 * Holds the settings of one named database connection (user, password, JNDI name, JDBC URL and
 * driver, a replacement password and metadata) and converts them to and from flat "jrs." keyed
 * properties. toProperties builds the key set, and toJSONObject wraps it with the name added.
 * fromJSONObject reads the same keys back, so key names on both sides have to stay in step.
 * convertConnInfos turns a JSON array into a map by name, and convertConnInfo builds an unnamed
 * instance from query-style properties.
 */
package jet.server.schedule.util;

import java.util.HashMap;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.server.log.ServiceLogger;
import jet.server.util.DatabaseMetadataInfoMaker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionInfo 
{
	private String name;
	
	private boolean useDefaultUser;
	private String user;
	private String password;
	
	private String jndiName;
	private String jdbcUrl;
	private String jdbcDriver;

	private boolean useNewPassword;
	private String newPassword;
	
	private DatabaseMetadataInfo metadataInfo;

	/**
	 * Package-private, so instances come from the static converters in this package; the name may
	 * be null, as convertConnInfo passes.
	 */
	ConnectionInfo(String name) 
	{
		this.name = name;
	}

	public String getName() 
	{
		return name;
	}

	public boolean isUseDefaultUser() 
	{
		return useDefaultUser;
	}

	public void setUseDefaultUser(boolean useDefaultUser) 
	{
		this.useDefaultUser = useDefaultUser;
	}

	public String getUser() 
	{
		// While the default-user flag is set, the stored user is hidden and null is returned,
		// though toProperties still writes the stored value.
		return useDefaultUser ? null : user;
	}

	public void setUser(String user) 
	{
		this.user = user;
	}

	public String getPassword() 
	{
		// The replacement password is returned only while useNewPassword is true; otherwise the
		// original password is returned even if newPassword is set.
		return useNewPassword ? newPassword : password;
	}

	public void setPassword(String password) 
	{
		this.password = password;
	}

	public String getJndiName() 
	{
		return jndiName;
	}

	public void setJndiName(String jndiName) 
	{
		this.jndiName = jndiName;
	}

	public String getJdbcUrl() 
	{
		return jdbcUrl;
	}

	public void setJdbcUrl(String jdbcUrl) 
	{
		this.jdbcUrl = jdbcUrl;
	}

	public String getJdbcDriver() 
	{
		return jdbcDriver;
	}

	public void setJdbcDriver(String jdbcDriver) 
	{
		this.jdbcDriver = jdbcDriver;
	}

	public boolean isUseNewPassword() 
	{
		return useNewPassword;
	}

	public void setUseNewPassword(boolean useNewPassword) 
	{
		this.useNewPassword = useNewPassword;
	}

	public String getNewPassword() 
	{
		return newPassword;
	}

	public void setNewPassword(String newPassword) 
	{
		this.newPassword = newPassword;
	}

	public DatabaseMetadataInfo getMetadataInfo() 
	{
		return metadataInfo;
	}

	public void setMetadataInfo(DatabaseMetadataInfo metadataInfo) 
	{
		this.metadataInfo = metadataInfo;
	}
	
	public JSONObject toJSONObject()
	{
		Properties properties = toProperties();
		// The name is added only here and not in toProperties; fromJSONObject needs this key to
		// build an instance.
		properties.put("jrs.connection_name", name);
		return new JSONObject(properties);
	}

	public Properties toProperties()
	{
		Properties properties = new Properties();
		// Both boolean flags are always written, as "true" or "false" strings, while null strings
		// are left out so readers see those keys as absent.
		properties.put("jrs.use_def_ds_pswd", String.valueOf(useDefaultUser));
		if (user != null)
			properties.put("jrs.ds_user", user);
		if (password != null)
			properties.put("jrs.ds_pswd", password);
		if (jdbcUrl != null)
			properties.put("jrs._ds_url", jdbcUrl);
		if (jdbcDriver != null)
			properties.put("jrs._ds_driver", jdbcDriver);
		if (jndiName != null)
			properties.put("jrs.jndi_datasource", jndiName);
		properties.put("jrs.use_new_ds_pswd", String.valueOf(useNewPassword));
		if (newPassword != null)
			properties.put("jrs.new_ds_pswd", newPassword);
		if (metadataInfo != null)
			properties.putAll(DatabaseMetadataInfoMaker.toProperties(metadataInfo));
		return properties;
	}
	
	private static ConnectionInfo fromJSONObject(JSONObject jsonObject) throws JSONException
	{
		ConnectionInfo connectionInfo = null;
		// getString throws when the key is missing, and convertConnInfos logs that; an empty name
		// returns null, so the entry is dropped.
		String name = jsonObject.getString("jrs.connection_name");
		if (name != null && name.length() > 0)
		{
			connectionInfo = new ConnectionInfo(name);
			// Absent flags default to false here, and getBoolean accepts the "true"/"false"
			// strings that toProperties writes.
			connectionInfo.setUseDefaultUser(jsonObject.has("jrs.use_def_ds_pswd") ? jsonObject.getBoolean("jrs.use_def_ds_pswd") : false);
			connectionInfo.setUser(jsonObject.has("jrs.ds_user") ? jsonObject.getString("jrs.ds_user") : null);
			connectionInfo.setPassword(jsonObject.has("jrs.ds_pswd") ? jsonObject.getString("jrs.ds_pswd") : null);
			connectionInfo.setJdbcUrl(jsonObject.has("jrs._ds_url") ? jsonObject.getString("jrs._ds_url") : null);
			connectionInfo.setJdbcDriver(jsonObject.has("jrs._ds_driver") ? jsonObject.getString("jrs._ds_driver") : null);
			connectionInfo.setJndiName(jsonObject.has("jrs.jndi_datasource") ? jsonObject.getString("jrs.jndi_datasource") : null);
			connectionInfo.setUseNewPassword(jsonObject.has("jrs.use_new_ds_pswd") ? jsonObject.getBoolean("jrs.use_new_ds_pswd") : false);
			connectionInfo.setNewPassword(jsonObject.has("jrs.new_ds_pswd") ? jsonObject.getString("jrs.new_ds_pswd") : null);
			// Every key, including the name and the connection keys above, is passed to the
			// metadata maker with its value as a string.
			String[] names = JSONObject.getNames(jsonObject);
			Properties properties = new Properties();
			for (String key : names)
			{
				properties.put(key, jsonObject.get(key).toString());
			}
			connectionInfo.setMetadataInfo(DatabaseMetadataInfoMaker.make(properties));
		}
		return connectionInfo;
	}
	
	/**
	 * Returns null for a null array and otherwise a map from name to ConnectionInfo; an element
	 * that fails to parse is logged and skipped, and a later element with the same name replaces
	 * the earlier one.
	 */
	public static HashMap convertConnInfos(JSONArray jsonArray)
	{
		HashMap conns = null;
    	if (jsonArray != null)
    	{
    		conns = new HashMap();
    		for (int i = 0; i < jsonArray.length(); i++)
    		{
    			try
				{
					JSONObject jsonObject = jsonArray.getJSONObject(i);
	    			ConnectionInfo connectionInfo = fromJSONObject(jsonObject);
	    			if (connectionInfo != null)
	    				conns.put(connectionInfo.getName(), connectionInfo);
				} 
    			catch (JSONException e)
				{
    				ServiceLogger.logError(e, 3);
				}
    		}
    	}
    	return conns;
	}
	
	public static ConnectionInfo convertConnInfo(Properties properties)
	{
		// Unlike the JSON path, a missing use-default-user flag here passes true as the fallback,
		// and the result has no name.
		ConnectionInfo conn = new ConnectionInfo(null);
		conn.setUseDefaultUser(CSUtil.getBoolean(properties.getProperty("jrs.use_def_ds_pswd"), true));
		conn.setUser(properties.getProperty("jrs.ds_user"));
		conn.setPassword(properties.getProperty("jrs.ds_pswd"));
		conn.setJdbcUrl(properties.getProperty("jrs._ds_url"));
		conn.setJdbcDriver(properties.getProperty("jrs._ds_driver"));
		conn.setJndiName(properties.getProperty("jrs.jndi_datasource"));
		conn.setUseNewPassword(CSUtil.getBoolean(properties.getProperty("jrs.use_new_ds_pswd"), false));
		conn.setNewPassword(properties.getProperty("jrs.new_ds_pswd"));
		conn.setMetadataInfo(DatabaseMetadataInfoMaker.make(properties));
		return conn;
	}
}
