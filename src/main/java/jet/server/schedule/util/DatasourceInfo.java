/*
 * Represents a named data source that holds connections by name plus a default connection, and
 * converts it between JSON and objects. parseJSonStr reads a "jrs.datasources" array and sends
 * each entry through fromJSONObject, which hands its "jrs.connections" array to
 * ConnectionInfo.convertConnInfos; toJSONObject writes the same shape back. parse instead builds a
 * data source whose only connection is the default one, read from a query string.
 */
package jet.server.schedule.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatasourceInfo 
{
	private String name;

	/**
	 * Map from connection name to ConnectionInfo, as built by ConnectionInfo.convertConnInfos; it
	 * stays null until set.
	 */
	private Map connectionInfos;
	
	private ConnectionInfo defaultConnectionInfo;
	
	DatasourceInfo(String name) 
	{
		this.name = name;
	}

	public String getName() 
	{
		return name;
	}

	public Map getConnectionInfos() 
	{
		return connectionInfos;
	}

	public void setConnectionInfos(Map connectionInfos) 
	{
		this.connectionInfos = connectionInfos;
	}

	public void setDefaultConnectionInfo(ConnectionInfo defaultConnectionInfo)
	{
		this.defaultConnectionInfo = defaultConnectionInfo;
	}

	public ConnectionInfo getDefaultConnectionInfo()
	{
		return defaultConnectionInfo;
	}

	public JSONObject toJSONObject()
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("jrs.data_source_name", name);
			// Only the map is written here; the default connection is not part of the JSON form.
			if (connectionInfos != null)
			{
				JSONArray jsonArray = new JSONArray();
				Iterator iter = connectionInfos.values().iterator();
				while (iter.hasNext())
				{
					ConnectionInfo connectionInfo = (ConnectionInfo)iter.next();
					jsonArray.put(connectionInfo.toJSONObject());
				}
				jsonObject.put("jrs.connections", jsonArray);
			}
			return jsonObject;
		} 
		catch (JSONException e) 
		{
			ServiceLogger.logError(e, 3);
		}
		
		return null;
	}
	
	private static DatasourceInfo fromJSONObject(JSONObject jsonObject)
	{
		try
		{
			String name = jsonObject.getString("jrs.data_source_name");
			// A missing name or connections array throws and reaches the catch below, so such
			// entries return null and parseJSonStr skips them.
			if (name == null || name.length() == 0)
				return null;
			DatasourceInfo datasourceInfo = new DatasourceInfo(name);
			datasourceInfo.setConnectionInfos(ConnectionInfo.convertConnInfos(jsonObject.getJSONArray("jrs.connections")));
			return datasourceInfo;
		} 
		catch (JSONException e)
		{
			ServiceLogger.logError(e, 3);
			return null;
		}
	}
	
	public static DatasourceInfo parse(String name, String str)
	{	
		DatasourceInfo ds = new DatasourceInfo(name);
		ds.setDefaultConnectionInfo(ConnectionInfo.convertConnInfo(CSUtil.parseQuery(str)));
		return ds;
	}
	
	public static ArrayList parseJSonStr(String str)
	{	
		ArrayList arrayList = null;
		if (str != null)
		{
			arrayList = new ArrayList();
			try
			{
				// A null input gives null; a parse error is logged and the entries read before it
				// are returned, possibly an empty list.
				JSONArray jsonArray = new JSONObject(str).getJSONArray("jrs.datasources");
				if (jsonArray != null)
				{
					for (int i = 0; i < jsonArray.length(); i++)
					{
						DatasourceInfo datasourceInfo = fromJSONObject(jsonArray.getJSONObject(i));
						if (datasourceInfo != null)
							arrayList.add(datasourceInfo);
					}
						
				}
			}
			catch (JSONException e)
			{
				ServiceLogger.logError(e, 3);
			}
		}
		return arrayList;
	}	
}
