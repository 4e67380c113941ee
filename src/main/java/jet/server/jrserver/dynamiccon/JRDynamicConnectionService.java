/*
 * Answers dynamic connection requests by combining the report catalog's JDBC connection entries
 * with a DynamicConnectionProvider. That provider is either a custom class named in the server
 * environment or DefaultDynamicConnectionProvider when none is set or loading fails. Each public
 * method may return null early (security off, missing default), may derive a default connection
 * from the catalog, then splits the requesting user's display name into user and domain. It passes
 * these on with the catalog, the data source, an optional connection name and the default. The
 * catalog's list is fetched from RptServer on each call, and the single-or-default JDBC connection
 * is chosen the same way in three places.
 */
package jet.server.jrserver.dynamiccon;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.CatConnectionInfo;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.dynamiccon.DynamicConnection;
import jet.server.api.dynamiccon.DynamicConnectionProvider;
import jet.server.api.dynamiccon.DynamicConnectionService;
import jet.server.jrc.admin.JRDynamicConnectionManager;
import jet.server.log.ServiceLogger;

public class JRDynamicConnectionService implements DynamicConnectionService
{

	private RptServer server;
	private DynamicConnectionProvider provider;
	/**
	 * True for the built-in provider; then getDefaultConnection and findConnectionByName return
	 * null without reading the catalog.
	 */
	private boolean usingDefaultProvider;

	public JRDynamicConnectionService(RptServer server, JRDynamicConnectionManager manager) {
		this.server = server;

		// The named class is loaded with Class.forName and created through its public no-argument
		// constructor; a missing class, a failing constructor or a class not implementing
		// DynamicConnectionProvider (ClassCastException) all land in the catch and leave provider
		// null.
		String customDCProviderClassName = ServerEnv.getCustomDynamicConnectionProvider();
		if (customDCProviderClassName != null && !customDCProviderClassName.isEmpty()) {
			try {
				Class<?> clazz = Class.forName(customDCProviderClassName);
				provider = (DynamicConnectionProvider) clazz.newInstance();
			} catch (Exception e) {
				ServiceLogger.logError("Load customer DynamicConnectionProvider failed.");
				ServiceLogger.logError(e);
			}
		}
		// Reached both when no custom class is configured and when loading it failed.
		if (provider == null) {
			ServiceLogger.logDebug("Use default DynamicConnectionProvider.");
			provider = new DefaultDynamicConnectionProvider(manager);
		}
		// Set after the fallback so it reflects the provider actually in use.
		usingDefaultProvider = provider instanceof DefaultDynamicConnectionProvider;
	}

	// The catalog's single JDBC connection for the data source, or the one marked as default.
	private DynamicConnection getDefaultConnection(String requestingUser, String catalog, int catId, String datasourceName) throws RptServerException {
		if (usingDefaultProvider) {
			return null;
		}
		CatConnectionInfo foundConn = null;
		// The catalog's connection list is read afresh from the server on every call; only entries
		// typed "JDBC Connection" are kept, grouped by data source name.
		List catConnNameList = this.server.getCatalogInfo(requestingUser, catalog, catId).getCatConnectionInfos();
		// Hashtable takes no null keys, so a null data source name, on an entry or in the
		// argument, ends in NullPointerException.
		Map<String, List<CatConnectionInfo>> dsNameMap =
				new Hashtable<String, List<CatConnectionInfo>>();
		for (Object o : catConnNameList) {
			CatConnectionInfo catConnInfo = (CatConnectionInfo) o;
			String type = catConnInfo.getType();
			if ("JDBC Connection".equals(type)) {
				String dsName = catConnInfo.getDatasourceName();
				if (!dsNameMap.containsKey(dsName)) {
					List<CatConnectionInfo> cisList = new ArrayList<CatConnectionInfo>();
					dsNameMap.put(dsName, cisList);
				}
				dsNameMap.get(dsName).add(catConnInfo);
			}
		}
		final List<CatConnectionInfo> connectionInfoList = dsNameMap.containsKey(datasourceName) ? dsNameMap.get(datasourceName) : new ArrayList<CatConnectionInfo>();
		// A single JDBC connection for the data source is chosen whatever its default flag; with
		// several, the first one flagged as default wins; with none flagged or no entries,
		// foundConn stays null. For example, entries A and B with B flagged give B, and A alone,
		// unflagged, gives A.
		if (1 == connectionInfoList.size()) {
			foundConn = connectionInfoList.get(0);
		} else {
			for (CatConnectionInfo info : connectionInfoList) {
				if (info.isDefaultConnection()) {
					foundConn = info;
					break;
				}
			}
		}
		if (foundConn == null) {
			return null;
		}
		return new AdapterCatDynamicConnection(foundConn);
	}

	private DynamicConnection findConnectionByName(String requestingUser, String catalog, int catId, String datasourceName, String connectionName) throws RptServerException {
		// A null name means the catalog default for the data source is wanted instead of a named
		// entry.
		if (null == connectionName) {
			return this.getDefaultConnection(requestingUser, catalog, catId, datasourceName);
		}
		if (usingDefaultProvider) {
			return null;
		}
		CatConnectionInfo foundConn = null;
		List catConnNameList = this.server.getCatalogInfo(requestingUser, catalog, catId).getCatConnectionInfos();
		for (Object o : catConnNameList) {
			CatConnectionInfo info = (CatConnectionInfo) o;
			String type = info.getType();
			// Type, data source and name must all match exactly; the first such entry is used.
			if ("JDBC Connection".equals(type) && info.getDatasourceName().equals(datasourceName) && info.getName().equals(connectionName)) {
				foundConn = info;
				break;
			}
		}
		if (foundConn == null) {
			return null;
		}
		return new AdapterCatDynamicConnection(foundConn);
	}

	public DynamicConnection[] getAvailableDynamicConnections(String requestingUser, String catalog, int catId, String datasourceName)
										throws RptServerException {
		// With security off nothing is listed, and neither the catalog nor the provider is
		// consulted.
		if (!ServerEnv.needSecurity()) return null;

		// Null with the built-in provider; otherwise the catalog default, handed to the provider
		// as its default connection.
		final DynamicConnection defaultConnection = getDefaultConnection(requestingUser, catalog, catId, datasourceName);
		return getAvailableFromProvider(requestingUser, catalog, catId, datasourceName, defaultConnection);
	}

	public DynamicConnection[] getAvailableDynamicConnections(String requestingUser, String catalog, int catId, String datasourceName, String name)
										throws RptServerException {
		if (null == name) {
			return getAvailableDynamicConnections(requestingUser, catalog, catId, datasourceName);
		}
		if (!ServerEnv.needSecurity()) return null;
		// With a custom provider this is the catalog entry of that name, or null if it is absent;
		// the result is passed on either way.
		final DynamicConnection connection = findConnectionByName(requestingUser, catalog, catId, datasourceName, name);
		return getAvailableNamed(requestingUser, catalog, catId, datasourceName, name, connection);
	}

	public DynamicConnection[] getAvailableDynamicConnections(String requestingUser, String catalog, int catId, String datasourceName,
			DynamicConnection defaultDynamicConnection) throws RptServerException {
		// A caller-supplied default is required; null returns null before the security check.
		if (defaultDynamicConnection == null) return null;
		if (!ServerEnv.needSecurity()) return null;

		return getAvailableFromProvider(requestingUser, catalog,  catId, datasourceName, defaultDynamicConnection);
	}

	public DynamicConnection[] getAvailableDynamicConnections(String requestingUser, String catalog, int catId, String datasourceName, String name,
			DynamicConnection defaultDynamicConnection) throws RptServerException {
		if (null == name) {
			return getAvailableDynamicConnections(requestingUser, catalog, catId, datasourceName, defaultDynamicConnection);
		}
		if (defaultDynamicConnection == null) return null;
		if (!ServerEnv.needSecurity()) return null;
		return getAvailableNamed(requestingUser, catalog, catId, datasourceName, name, defaultDynamicConnection);
	}

	/**
	 * Unlike getDefaultConnection, this scan runs for the built-in provider too, so the catalog's
	 * single or default connection name is passed to the provider whenever one exists.
	 */
	private DynamicConnection[] getAvailableFromProvider(String requestingUser, String catalog, int catId, String datasourceName, DynamicConnection defaultDynamicConnection) throws RptServerException {
		CatConnectionInfo foundConn = null;
		List catConnNameList = this.server.getCatalogInfo(requestingUser, catalog, catId).getCatConnectionInfos();
		Map<String, List<CatConnectionInfo>> dsNameMap =
				new Hashtable<String, List<CatConnectionInfo>>();
		for (Object o : catConnNameList) {
			CatConnectionInfo catConnInfo = (CatConnectionInfo) o;
			String type = catConnInfo.getType();
			if ("JDBC Connection".equals(type)) {
				String dsName = catConnInfo.getDatasourceName();
				if (!dsNameMap.containsKey(dsName)) {
					List<CatConnectionInfo> cisList = new ArrayList<CatConnectionInfo>();
					dsNameMap.put(dsName, cisList);
				}
				dsNameMap.get(dsName).add(catConnInfo);
			}
		}
		final List<CatConnectionInfo> connectionInfoList = dsNameMap.containsKey(datasourceName) ? dsNameMap.get(datasourceName) : new ArrayList<CatConnectionInfo>();
		if (1 == connectionInfoList.size()) {
			foundConn = connectionInfoList.get(0);
		} else {
			for (CatConnectionInfo info : connectionInfoList) {
				if (info.isDefaultConnection()) {
					foundConn = info;
					break;
				}
			}
		}
		// Elements 0 and 1 of the parsed display name are passed as the provider's user and domain
		// arguments.
		final String[] requestingUserInfo = CSUtil.parsePrincipalDisplayName(requestingUser);
		if (null == foundConn) {
			// With no single or default catalog connection, the provider is asked without a
			// connection name.
			return this.provider.getAvailableDynamicConnections(requestingUserInfo[0], requestingUserInfo[1], catalog, datasourceName, defaultDynamicConnection);
		}
		return this.provider.getAvailableDynamicConnections(requestingUserInfo[0], requestingUserInfo[1], catalog, datasourceName, foundConn.getName(), defaultDynamicConnection);
	}

	private DynamicConnection[] getAvailableNamed(String requestingUser,
			String catalog, int catId, String datasourceName,
			String name, DynamicConnection defaultDynamicConnection)
			throws RptServerException {
		// A null name goes through the catalog-default lookup; a non-null name goes straight to
		// the provider without checking the catalog.
		if (null == name)
			return getAvailableFromProvider(requestingUser, catalog, catId, datasourceName, defaultDynamicConnection);
		final String[] fields = CSUtil.parsePrincipalDisplayName(requestingUser);
		return this.provider.getAvailableDynamicConnections(fields[0], fields[1], catalog, datasourceName, name, defaultDynamicConnection);
	}

	public DynamicConnection getDynamicConnection(String requestingUser, String catalog, int catId, String datasourceName, String dynamicConnectionId)
										throws RptServerException {
		// Unlike the list methods, lookups by id do not check here whether security is on;
		// DefaultDynamicConnectionProvider applies that check only in its no-id fallback.
		final DynamicConnection dynamicConnection = getDefaultConnection(requestingUser, catalog, catId, datasourceName);
		return getConnectionById(requestingUser, catalog, catId, datasourceName, dynamicConnectionId, dynamicConnection);
	}

	public DynamicConnection getDynamicConnection(String requestingUser, String catalog, int catId, String datasourceName,
													String name, String dynamicConnectionId)
			throws RptServerException {
		// With a null name, the overload called next reads the catalog again for its own default,
		// so this value is used only by the named lookup.
		final DynamicConnection dynamicConnection = getDefaultConnection(requestingUser, catalog, catId, datasourceName);
		if (null == name) return getDynamicConnection(requestingUser, catalog, catId, datasourceName, dynamicConnectionId);
		return resolveConnection(requestingUser, catalog, catId, datasourceName, name, dynamicConnectionId, dynamicConnection);
	}

	public DynamicConnection getDynamicConnection(String requestingUser, String catalog, int catId, String datasourceName, String dynamicConnectionId,
			DynamicConnection defaultDynamicConnection) throws RptServerException {
		// A caller-supplied default is required; null returns null without asking the provider.
		if (defaultDynamicConnection == null) return null;
		return getConnectionById(requestingUser, catalog, catId, datasourceName, dynamicConnectionId, defaultDynamicConnection);
	}

	public DynamicConnection getDynamicConnection(String requestingUser,
			String catalog, int catId, String datasourceName,
			String name, String dynamicConnectionId, DynamicConnection defaultDynamicConnection)
											throws RptServerException {
		if (null == name) {
			return getDynamicConnection(requestingUser, catalog, catId, datasourceName, dynamicConnectionId, defaultDynamicConnection);
		}
		// Checked after the null-name branch, whose delegate makes the same check.
		if (defaultDynamicConnection == null) return null;
		return resolveConnection(requestingUser, catalog, catId, datasourceName, name, dynamicConnectionId, defaultDynamicConnection);
	}

	/**
	 * Same catalog scan as getAvailableFromProvider: when the data source has a single or default
	 * JDBC connection, its name is passed to the provider along with the id.
	 */
	private DynamicConnection getConnectionById(
			String requestingUser, String catalog, int catId, String datasourceName,
												String dynamicConnectionId,
												DynamicConnection dynamicConnection)
			throws RptServerException {
		CatConnectionInfo foundConn = null;
		List catConnNameList = this.server.getCatalogInfo(requestingUser, catalog, catId).getCatConnectionInfos();
		Map<String, List<CatConnectionInfo>> dsNameMap =
				new Hashtable<String, List<CatConnectionInfo>>();
		for (Object o : catConnNameList) {
			CatConnectionInfo catConnInfo = (CatConnectionInfo) o;
			String type = catConnInfo.getType();
			if ("JDBC Connection".equals(type)) {
				String dsName = catConnInfo.getDatasourceName();
				if (!dsNameMap.containsKey(dsName)) {
					List<CatConnectionInfo> cisList = new ArrayList<CatConnectionInfo>();
					dsNameMap.put(dsName, cisList);
				}
				dsNameMap.get(dsName).add(catConnInfo);
			}
		}
		final List<CatConnectionInfo> connectionInfoList = dsNameMap.containsKey(datasourceName) ? dsNameMap.get(datasourceName) : new ArrayList<CatConnectionInfo>();
		if (1 == connectionInfoList.size()) {
			foundConn = connectionInfoList.get(0);
		} else {
			for (CatConnectionInfo info : connectionInfoList) {
				if (info.isDefaultConnection()) {
					foundConn = info;
					break;
				}
			}
		}
		final String[] requestingUserInfo = CSUtil.parsePrincipalDisplayName(requestingUser);
		if (null == foundConn) {
			return this.provider.getDynamicConnection(requestingUserInfo[0], requestingUserInfo[1], catalog, datasourceName, dynamicConnection, dynamicConnectionId);
		}
		return this.provider.getDynamicConnection(requestingUserInfo[0], requestingUserInfo[1], catalog, datasourceName, foundConn.getName(), dynamicConnection, dynamicConnectionId);
	}

	private DynamicConnection resolveConnection(String requestingUser,
			String catalog, int catId, String datasourceName,
			String name, String dynamicConnectionId,
			DynamicConnection dynamicConnection)
													throws RptServerException {
		// A null name falls back to the catalog-default path; otherwise the name goes straight to
		// the provider with the id and the default.
		if (null == name)
			return getConnectionById(requestingUser, catalog, catId, datasourceName, dynamicConnectionId, dynamicConnection);
		final String[] fields = CSUtil.parsePrincipalDisplayName(requestingUser);
		return this.provider.getDynamicConnection(fields[0], fields[1], catalog, datasourceName, name, dynamicConnection, dynamicConnectionId);
	}
}
