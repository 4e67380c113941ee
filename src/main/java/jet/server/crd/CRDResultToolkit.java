/*
 * Builds cached query results for a catalog query and estimates cube memory size.
 * generateCRDResult turns an ExtCRDInfo into one or two QueryInformation objects via convert. It
 * registers the catalog with the data service only for the span of getDataResults, then packs the
 * returned DataResult objects into a CRDSimpleResult. cancelGenerateCRDResult rebuilds the same
 * query descriptions so the data service can cancel the running task. calculateCubeMemorySize
 * loads the catalog, validates parameter values taken from properties, applies per-connection
 * credentials, URLs and JNDI names to a QueryInformation, and hands it to CubeSizeCalc.
 */
package jet.server.crd;

import com.mirevo.api.crd.DataResult;
import com.mirevo.api.crd.QueryInformation;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.api.objectmanager.CatalogKeyImp;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.JException;
import jet.cs.CSUtil;
import jet.dataengine.api.DSException;
import jet.dataengine8.olap.util.CubeSizeCalc;
import jet.dataservice.api.JDataService;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.formula.formulaExecutor.ExecFormulaFailedException;
import jet.server.api.ParamInfo;
import jet.server.api.ParameterManager;
import jet.server.api.PathInfo;
import jet.server.api.ResourceManager;
import jet.server.api.RptServerException;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CubeInfoKey;
import jet.server.api.http.HttpUtil;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.jrc.JRRemoteCRDManager;
import jet.server.jrserver.JRParamInfo;
import jet.server.log.ServiceLogger;
import jet.server.objmanager.ObjectManagerImpl;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.schedule.util.ConnectionInfo;
import jet.server.schedule.util.DatasourceInfo;
import jet.server.util.DatabaseMetadataInfoMaker;
import jet.server.util.ParamUtil;
import jet.server.util.ServerUtil;
import jet.server.util.StringUtil;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;

/**
 * Only static helpers; the class keeps no state between calls.
 */
public class CRDResultToolkit {

  /**
   * Returns null when the data service yields no results. Otherwise the result is keyed by the CRD
   * key and result version and typed after the first DataResult. A single result fills the plain
   * slot when the cache type is 1 and the BV slot for any other type. Two results fill both slots,
   * index 0 plain and index 1 BV, matching the order in which convert creates them.
   */
  public static CRDSimpleResult generateCRDResult(JRRemoteCRDManager crdManager, JDataService ds, ExtCRDInfo crdInfo)
      throws IOException, InvalidParameterException, DSException, JException {
    ServiceLogger.trace("CRDManager: CRDResultToolkit.generateCRDResult...(crdInfo=%s)", crdInfo);

    int resultVersion = crdInfo.getResultVersion();
    CRDInfoKey crdKey = crdInfo.getCRDKey();
    CRDResultKey resultKey = new CRDResultKey(crdKey, resultVersion);

    QueryInformation[] queryInfos = convert(crdManager, crdInfo);
    int bvType = crdInfo.getCacheType();
    String user = crdInfo.getLoginUser();
    double maxUseMemory = crdInfo.getMaxAllowMemory();
    // A blank or missing login user falls back to a fixed system user name, so the catalog lookup
    // in getDataResults always gets a non-empty user.
    if (user == null || user.trim().length() == 0) {
      user = "JReport_System_User";
    }
    // The memory limit is multiplied by 1024*1024 and truncated to a long, so 2.5 becomes 2621440.
    DataResult[] dataResults = getDataResults(ds, queryInfos, user, (long) (maxUseMemory * 1024 * 1024), crdInfo.getCanSwaptoDisk());
    if (dataResults == null || dataResults.length == 0) {
      ServiceLogger.trace("CRDManager: CRDResultToolkit.generateCRDResult: failed! result is null [crdInfo=%s]", crdInfo);
      return null;
    } else {
      CRDSimpleResult result = new CRDSimpleResult(resultKey, dataResults[0].getType());
      // Any failure while reading streams or the cube size is logged and swallowed. The result is
      // still returned, possibly with some slots unset and the actual memory not recorded.
      try {
        if (dataResults.length == 1) {
          if (bvType == 1) {
            result.setStream(dataResults[0].getStream());
            result.setDataResult(dataResults[0]);
          } else {
            result.setBVStream(dataResults[0].getStream());
            result.setBVDataResult(dataResults[0]);
          }
        } else {
          result.setStream(dataResults[0].getStream());
          result.setDataResult(dataResults[0]);
          result.setBVStream(dataResults[1].getStream());
          result.setBVDataResult(dataResults[1]);
        }
        // Writes the measured size back onto the info object, so the caller can see real memory
        // use after generation.
        crdInfo.setActualUsedMemory(result.getCubeActualMemorySize());
      } catch (Exception ex) {
        ServiceLogger.logError(ex);
        ServiceLogger.trace("CRDManager: CRDResultToolkit.generateCRDResult DataResult.getStream: failed! %s [crdInfo=%s]", ex, crdInfo);
      }
      ServiceLogger.trace("CRDManager: CRDResultToolkit.generateCRDResult: success! [crdInfo=%s]", crdInfo);
      return result;
    }
  }

  /**
   * Rebuilds the query descriptions with convert, so the array passed to cancelCRDTask has the
   * same shape (one or two entries) as the one used to start the task. Any Throwable from the
   * cancel call is logged and not rethrown; exceptions raised inside convert still propagate.
   */
  public static void cancelGenerateCRDResult(JRRemoteCRDManager crdManager, JDataService ds, ExtCRDInfo crdInfo)
      throws IOException, DSException {
    ServiceLogger.trace("CRDManager: CRDResultToolkit.cancelGenerateCRDResult...(crdInfo=%s)", crdInfo);
    QueryInformation[] queryInfos = convert(crdManager, crdInfo);
    try {
      ServiceLogger.trace("CRDManager: JDataService.cancelCRDTask... (queryInfos[0]=%s, queryInfos[1]=%s)", queryInfos[0],
                          (queryInfos.length > 1 ? queryInfos[1] : "<NULL>"));
      ds.cancelCRDTask(queryInfos);
      ServiceLogger.trace("CRDManager: JDataService.cancelCRDTask: success. (queryInfos[0]=%s, queryInfos[1]=%s)", queryInfos[0],
                          (queryInfos.length > 1 ? queryInfos[1] : "<NULL>"));
      ServiceLogger.trace("CRDManager: CRDResultToolkit.cancelGenerateCRDResult: success! [crdInfo=%s]", crdInfo);
    } catch (Throwable ex) {
      ServiceLogger.logError(ex);
      ServiceLogger.trace("CRDManager: JDataService.cancelCRDTask: failed! %s (queryInfos[0]=%s, queryInfos[1]=%s)", ex, queryInfos[0],
                          (queryInfos.length > 1 ? queryInfos[1] : "<NULL>"));
    }
  }

  /**
   * Copies the connection properties, strips entries that must not reach the data service, derives
   * database metadata per connection, then clones the base description once per requested result
   * kind. A query type of 6 in the info maps to 2; every other value maps to 1.
   */
  private static QueryInformation[] convert(JRRemoteCRDManager crdManager, ExtCRDInfo crdInfo) {
    int queryType = 1;
    if (crdInfo.getQueryType() == 6) {
      queryType = 2;
    }
    
    Map<String, Properties> connInfoMap = crdInfo.getConnInfoMap();
    Hashtable<String, Properties> connInfoT = new Hashtable<String, Properties>();
    for (Iterator<String> ite = connInfoMap.keySet().iterator(); ite.hasNext();) {
      String connName = ite.next();
      // Each Properties is cloned, so the removals below change only these copies and leave the
      // maps held by crdInfo as they were.
      connInfoT.put(connName, (Properties) connInfoMap.get(connName).clone());
    }
    Date modifiedDate = crdInfo.getCatalogLastModified();
    // A missing modification date becomes 0 in the catalog key.
    CatalogKey catalogKey = new CatalogKeyImp(crdInfo.getCatalogPath(), modifiedDate == null ? 0 : modifiedDate.getTime(), 
        crdInfo.getCatalogVersion());
    String queryName = crdInfo.getQueryName();
    String dataSourceName = crdInfo.getDataSource();
    Map<String, String[]> paramValues = crdInfo.getRuntimeParamValues();
    // Uses the server JVM default locale, not a per-user one.
    Locale locale = Locale.getDefault();
    QueryInformation qi = new QueryInformation(catalogKey, queryName, queryType, dataSourceName, paramValues, locale);
    qi.setJdbcUrls(null);//url by calculating
    qi.setJndiNames(null);//jndi by calculating
    // User names and passwords are copied into new tables only when both maps are present;
    // otherwise neither is set here.
    if (crdInfo.getUserNames() != null && crdInfo.getPasswords() != null) {
      qi.setUsers(new Hashtable<String, String>(crdInfo.getUserNames()));//user by calculating
      qi.setPwds(new Hashtable<String, String>(crdInfo.getPasswords()));//password by calculating
    }
    
    Map<String, String> jdbcUrlMap = crdInfo.getRuntimeJdbcUrls();
    Map<String, String> jndiNameMap = crdInfo.getRuntimeJndiNames();
    Map<String, String> pswdMap = crdInfo.getRuntimePasswords();
    Map<String, String> userMap = crdInfo.getRuntimeUserNames();
    Hashtable<String, Object> dmiT = new Hashtable<String, Object>();
    // For each connection, its JDBC URL, JNDI name, password or user entry is dropped when the
    // matching runtime value for that connection is null or blank. For example, a connection with
    // no runtime JDBC URL loses jrs.jdbc_url. All four runtime maps are dereferenced, so each must
    // be non-null.
    for (String connName : connInfoT.keySet()) {
      Properties connInfo = connInfoT.get(connName);
      String url = jdbcUrlMap.get(connName);
      if (url == null || url.trim().length() == 0) {
        connInfo.remove("jrs.jdbc_url");
      }
      String jndi = jndiNameMap.get(connName);
      if (jndi == null || jndi.trim().length() == 0) {
        connInfo.remove("jrs.jndi_datasource");
      }
      String pswd = pswdMap.get(connName);
      if (pswd == null || pswd.trim().length() == 0) {
        connInfo.remove("jrs.ds_pswd");
      }
      String user = userMap.get(connName);
      if (user == null || user.trim().length() == 0) {
        connInfo.remove("jrs.ds_user");
      }
      // Metadata is built before the database-format keys below are removed, so those settings
      // reach the data service only through the metadata map.
      dmiT.put(connName, DatabaseMetadataInfoMaker.make(connInfo));
      connInfo.remove("jrs.db_date_format");
      connInfo.remove("jrs.db_datetime_format");
      connInfo.remove("jrs.db_extra_characters");
      connInfo.remove("jrs.db_quote_character");
      connInfo.remove("jrs.db_transaction_readonly");
      connInfo.remove("jrs.db_refresh_support_info");
      connInfo.remove("jrs.db_time_format");
      connInfo.remove("jrs.db_transaction_mode");
      connInfo.remove("jrs.db_char_to_be_replaced");
      connInfo.remove("jrs.db_char_replaced_by");
    }
    qi.setConnectionInfoMap(connInfoT);
    qi.setDatabaseMetadataInfoMap(dmiT);
    
    // Cache type 3 yields two clones, index 0 non-BV and index 1 BV, both carrying the BV name.
    // Type 1 yields one non-BV clone with no BV name set. Any other type yields one BV clone with
    // the BV name.
    QueryInformation[] queryInfos = null;
    int bvType = crdInfo.getCacheType();
    if (bvType == 3) {
      queryInfos = new QueryInformation[2];
      queryInfos[0] = (QueryInformation) qi.clone();
      queryInfos[0].setBV(false);
      queryInfos[0].setBVName(crdInfo.getBVName());
      queryInfos[1] = (QueryInformation) qi.clone();
      queryInfos[1].setBV(true);
      queryInfos[1].setBVName(crdInfo.getBVName());
    } else {
      queryInfos = new QueryInformation[1];
      if (bvType == 1) {
        queryInfos[0] = (QueryInformation) qi.clone();
        queryInfos[0].setBV(false);
      } else {
        queryInfos[0] = (QueryInformation) qi.clone();
        queryInfos[0].setBV(true);
        queryInfos[0].setBVName(crdInfo.getBVName());
      }
    }
    return queryInfos;
  }

  /**
   * The catalog key is read from the first entry only. The catalog is loaded and registered, all
   * descriptions are queried in one call, and in finally the catalog is unregistered and the
   * loaded universe freed.
   */
  private static DataResult[] getDataResults(JDataService ds, QueryInformation[] queryInfos, String user, long maxUseMemory, boolean canSwaptoDisk)
      throws IOException, InvalidParameterException, JException {
    CatalogKey catKey = queryInfos[0].getCatalogKey();
    DataResult[] dataResults = null;
    JetUUniverse uni = null;
    try {
      // Loading and registering are done as one critical section, shared with other code that
      // locks the same object manager instance.
      synchronized (ObjectManagerImpl.getInstance()) {
        uni = JRTUtil.getCatalog(catKey, user);
        ds.registCatalog(catKey, uni);
      }
      ServiceLogger.trace("CRDManager: JDataService.getDataResult... (queryInfos[0]=%s, queryInfos[1]=%s, maxAllowMemory=%s)",
          queryInfos[0], queryInfos.length > 1 ? queryInfos[1] : "<NULL>", maxUseMemory);
      dataResults = ds.getDataResult(queryInfos, maxUseMemory, canSwaptoDisk);
      ServiceLogger.trace("CRDManager: JDataService.getDataResult: success? %s (queryInfos[0]=%s, queryInfos[1]=%s, maxAllowMemory=%s)",
                          dataResults != null,
                          queryInfos[0], queryInfos.length > 1 ? queryInfos[1] : "<NULL>", maxUseMemory);
    } finally {
      // Cleanup runs only when loading succeeded. An unregister failure is logged at level 3 and
      // does not stop the universe from being freed.
      if (uni != null) {
        try {
          ds.unregistCatalog(catKey);
        } catch (DSException e) {
          ServiceLogger.logError(e, 3);
        }
        uni.free();
      }
    }
    return dataResults;
  }
  
  /**
   * Collects the parameter values from the properties.
   * 
   * @param props ({@link Properties}) Properties indludes all parameters info and ConnectionInfo. 
   * @return <code>Map</code> containing parameters info.
   */
  private static Map getParamValues(Properties props) {
    // Keeps only keys with the jrs.param$ prefix, with the prefix stripped. A String value is
    // wrapped in a one-element array and a String[] is kept as is, so jrs.param$Region=East
    // becomes Region -> {"East"}. Values of any other type are skipped.
    Map map = new HashMap();
    Enumeration enu = props.keys();
    while (enu.hasMoreElements()) {
      String key = (String) enu.nextElement();
      if (key.startsWith("jrs.param$")) {
        Object obj = props.get(key);
        if (obj instanceof String) {
          map.put(key.substring("jrs.param$".length()), new String[] {
            (String) obj
          });
        } else if (obj instanceof String[]) {
          map.put(key.substring("jrs.param$".length()), (String[]) obj);
        }
      }
    }
    return map;
  }

  /**
   * Gets the parameter manager for the cube's data source and query at the given catalog version,
   * then pushes each supplied value into its descriptor through ParamUtil.setParamValue.
   * Exceptions from these calls propagate to the caller. Parameters with no entry in params, or
   * with an empty array, are left untouched.
   */
  private static void validateParams(CubeInfoKey cubeKey,
      int number, String user, Map params) throws RptServerException,
      ExecFormulaFailedException, InvalidParameterException,
      ParseFormulaFailedException {
    
    ParameterManager paramMgr = HttpUtil.getHttpRptServer().getCatalogInfo(user, cubeKey.getCatalogPath(), number)
        .getParameterManager(cubeKey.getDataSource(), new String[] {
      cubeKey.getQueryName()
    });
    Vector paramInfos = paramMgr.getAllParametersWithChanging(new HashMap());
    long startTime = System.currentTimeMillis();
    if (paramInfos != null) {
      Iterator ite = paramInfos.iterator();
      while (ite.hasNext()) {
        ParamInfo pInfo = (ParamInfo) ite.next();
        String name = pInfo.getName();
        ParamDesc pDesc = ((JRParamInfo) pInfo).getParamDesc();
        // Each parameter is set with the server default locale. All parameters share one start
        // time, taken before the loop.
        Locale locale = Locale.getDefault();
        pInfo.setLocale(locale);
        String[] strs = (String[]) params.get(name);
        if (strs != null && strs.length > 0) {
          Object value = null;
					// Date-time parameters go through ParamUtil.makeUserInput first. Single-value
					// parameters then use only the first entry and multi-value ones the whole
					// array; for {"A","B"} a single-value parameter gets "A".
					if (ParamUtil.isDateTime(pDesc)) {
						if (!pDesc.isMultipleValue()) {
							value = ParamUtil.makeUserInput(strs)[0];
						} else {
							value = ParamUtil.makeUserInput(strs);
						}
					} else {
						if (!pDesc.isMultipleValue()) {
							value = strs[0];
						} else {
							value = strs;
						}
					}
          ParamUtil.setParamValue(pDesc, value, locale, startTime);
        }
      }
      // The manager is cleared after the values are applied. This and the trace run only when the
      // manager returned a parameter list.
      paramMgr.clear();
      ServiceLogger.trace("CRDManager: validate params for calculating cube memory size: success! [crdKey=%s, resultSize=%s]", cubeKey, paramInfos.size());
    }
  }

  /**
   * Collects credentials, JDBC URLs and JNDI names for each JDBC connection of the query and sets
   * them on qi only when the comparison at the end finds a difference from the catalog's own
   * values. Non-JDBC connections are ignored. Connection properties come from the admin service's
   * ConnectionInfoProvider. Default-user settings come from the data source that the cube key
   * names inside the jrs.datasources JSON property.
   */
  private static void applyConnectionInfo(JetUConnection[] conns, CubeInfoKey cubeKey,
      Properties props, QueryInformation qi, String user) throws RemoteException {
    Map jndis = new HashMap();
    Map jdbcUrls = new HashMap();
    Map users = new HashMap();
    Map pswds = new HashMap();
    Hashtable pwds = new Hashtable();
    Hashtable usrs = new Hashtable();
    Hashtable urls = new Hashtable();
    Hashtable jndi = new Hashtable();
    
    ConnectionInfoProvider provider = (ConnectionInfoProvider) HttpUtil.getHttpRptServer()
        .getAdminService().getConnectionInfoProviderService();

    // The first data source whose name equals the cube's data source is used. With no match,
    // connInfos stays null and no default user is applied.
    ArrayList<DatasourceInfo> datasources = DatasourceInfo.parseJSonStr(props.getProperty("jrs.datasources"));
    DatasourceInfo dsInfo = null;
    if (datasources != null) {
      for (DatasourceInfo ds : datasources) {
        if (ds.getName().equals(cubeKey.getDataSource())) {
          dsInfo = ds;
          break;
        }
      }
    }
    Map<String, ConnectionInfo> connInfos = dsInfo==null?null:dsInfo.getConnectionInfos();

    ConnectionInfo connInfo = null;
    for (int j = 0; j < conns.length; j++) {
      if (conns[j] instanceof JetUJDBCConnection) {
        String connName = conns[j].getResourceName();
        JetUJDBCConnection con = (JetUJDBCConnection) conns[j];
        String user2 = con.getUID();
        String pswd = con.getPSWD();
        String url = con.getURL();
        // The catalog's own user, password and URL are kept for the comparison at the end.
        users.put(connName, user2);
        pswds.put(connName, pswd);
        jdbcUrls.put(connName, url);
        Properties connInfoProps = provider.getConnectionInfo(connName);
        if (connInfos != null) {
          connInfo = connInfos.get(connName);
        }
        if (ServiceLogger.isLoggable(4, 6)) {
          // the password is left out of the trace output
          Properties loggedProps = connInfoProps == null ? null : (Properties) connInfoProps.clone();
          if (loggedProps != null) {
            loggedProps.remove("jrs.ds_pswd");
          }
          ServiceLogger.trace("CRDManager: calculate cube memory size... [crdKey=%s, connName=%s, connInfo=%s]", cubeKey, connName, StringUtil.toString(loggedProps));
        }
        String pwd = "";
        String u = "";
        // Only a data source marked to use its default user supplies credentials. A blank
        // configured user or password falls back to jrs.ds_user or jrs.ds_pswd from the provider
        // properties; otherwise user and password stay empty strings.
        if (connInfo != null && connInfo.isUseDefaultUser()) {
          String usr = connInfo.getUser();
          String passwd = connInfo.getPassword();
          usr = (usr == null ? "" : usr.trim());
          if (usr.length() == 0 && connInfoProps != null) {
            usr = connInfoProps.getProperty("jrs.ds_user", "");
          }
          passwd = (passwd == null ? "" : passwd.trim());
          passwd = (passwd == null ? "" : passwd.trim());
          if (passwd.equals("") && connInfoProps != null) {
            passwd = (String) connInfoProps.get("jrs.ds_pswd");
          }
          pwd = passwd == null ? "" : passwd.trim();
          u = usr;
        }
        // The URL is read only for connection type JDBC and the JNDI name only for JNDI, matched
        // case-insensitively. Anything missing becomes an empty string, so a connection gets at
        // most one of the two.
        String jdbcUrl = "";
        if (connInfoProps != null) {
          String connType = (String) connInfoProps.get("jrs.catalog_connection_type");
          if (connType != null && connType.equalsIgnoreCase("JDBC")) {
            jdbcUrl = (String) connInfoProps.get("jrs.jdbc_url");
          }
        }
        jdbcUrl = (jdbcUrl == null ? "" : jdbcUrl.trim());
        String jnd = "";
        if (connInfoProps != null) {
          String connType = (String) connInfoProps.get("jrs.catalog_connection_type");
          if (connType != null && connType.equalsIgnoreCase("JNDI")) {
            jnd = (String) connInfoProps.get("jrs.jndi_datasource");
          }
        }
        jnd = (jnd == null ? "" : jnd.trim());
        pwds.put(connName, pwd);
        usrs.put(connName, u);
        urls.put(connName, jdbcUrl);
        jndi.put(connName, jnd);
      }
    }
    // Overrides are set only if some comparison fails, and evaluation stops at the first failing
    // check. The comparison rule itself is in ServerUtil.mapContains.
    boolean b = true;
    b = b && ServerUtil.mapContains(pswds, pwds);
    b = b && ServerUtil.mapContains(users, usrs);
    b = b && ServerUtil.mapContains(jdbcUrls, urls);
    b = b && ServerUtil.mapContains(jndis, jndi);
    if (!b) {
      qi.setPwds(pwds);
      qi.setUsers(usrs);
      qi.setJdbcUrls(urls);
      qi.setJndiNames(jndi);
    }
  }
  
  /**
   * Calculate the cube memory size by specified CubeInfoKey.
   * @param key ({@link CubeInfoKey})
   * @param props ({@link Properties}) Properties indludes all parameters info and ConnectionInfo. 
   * @throws Exception
   */
public static long calculateCubeMemorySize(CubeInfoKey key, Properties props, String user) throws Exception {
    // Builds the catalog key from the latest version and modification time the resource manager
    // reports for this user. It loads the catalog under the object manager's lock and frees it in
    // finally, whatever the calculation does. Export mode is off on this path.
    ResourceManager manager = HttpUtil.getHttpRptServer().getResourceManager();
    PathInfo pathInfo = manager.getPathInfo(user, key.getCatalogPath());
    CatalogKey catKey = new CatalogKeyImp(key.getCatalogPath(), pathInfo.getLastModified(), pathInfo.getLatestVersionNumber());
    JetUUniverse uni = null;
    try {
      synchronized (ObjectManagerImpl.getInstance()) {
        uni = JRTUtil.getCatalog(catKey, user);
      }
      return calculateCubeMemorySize(key, uni, props, user, false);
    } finally {
      if (uni != null) {
        uni.free();
      }
    }
  }
  
  /**
   * Calculate the cube memory size by specified CubeInfoKey.
   * @param key ({@link CubeInfoKey})
   * @param uni ({@link JetUUniverse})
   * @param props ({@link Properties}) Properties indludes all parameters info and ConnectionInfo. 
   * @throws Exception
   */
	public static long calculateCubeMemorySize(CubeInfoKey key, JetUUniverse uni,
			Properties props, String user, boolean exportMode) throws Exception {
		// The caller owns the universe, and this method does not free it. Parameter values are
		// validated against the latest catalog version before the query description is built, so a
		// rejected value aborts before any size work.
		ResourceManager manager = HttpUtil.getHttpRptServer().getResourceManager();
		Map params = getParamValues(props);
		/* ckECK BEFORE CALCULATE cuBE MEMORY.*/
		PathInfo pathInfo = manager.getPathInfo(user, key.getCatalogPath());
		validateParams(key, pathInfo.getLatestVersionNumber(), user, params);
		CatalogKey catKey = new CatalogKeyImp(key.getCatalogPath(), pathInfo.getLastModified(), pathInfo.getLatestVersionNumber());
		QueryInformation qi = new QueryInformation(catKey, key.getQueryName(), key.getQueryType(), key.getDataSource(), params, Locale.getDefault());
		qi.setBVName(key.getBVName());
		// When the universe has no database for the data source, no connection data is applied and
		// the size is computed from the bare description.
		JetUDatabase database = uni.getDatabase(key.getDataSource());
		if (database != null) {
			JetUConnection[] conns = database.getQueriableByResourceName(key.getQueryName()).getConnections();

			// Outside export mode, connection data comes from the server's provider. In export
			// mode it comes only from jrs.conn_info1$ properties, each a query string parsed by
			// CSUtil.parseQuery into Properties keyed by connection name.
			if (!exportMode) {
				applyConnectionInfo(conns, key, props, qi, user);
			} else {
				HashMap jndis = new HashMap();
				HashMap jdbcUrls = new HashMap();
				HashMap users = new HashMap();
				HashMap pswds = new HashMap();
				Hashtable pwds = new Hashtable();
				Hashtable usrs = new Hashtable();
				Hashtable urls = new Hashtable();
				Hashtable jndi = new Hashtable();
				Map clonedConnInfo = getConnInfoStrings(props);
				Map parsedConnInfo = (Map) new HashMap();
				Iterator iteConnInfo = clonedConnInfo.keySet().iterator();
				while (iteConnInfo.hasNext()) {
					String key2 = (String) iteConnInfo.next();
					parsedConnInfo.put(key2, CSUtil.parseQuery(((String) clonedConnInfo.get(key2))));
				}
				for (int j = 0; j < conns.length; j++) {
					if (conns[j] instanceof JetUJDBCConnection) {
						JetUJDBCConnection con = (JetUJDBCConnection) conns[j];
						String connName = conns[j].getResourceName();
						String user2 = con.getUID();
						String pswd = con.getPSWD();
						String url = con.getURL();
						users.put(connName, user2);
						pswds.put(connName, pswd);
						jdbcUrls.put(connName, url);
						// The parsed properties are read without a null check, so each JDBC
						// connection of the query needs a matching jrs.conn_info1$ entry. Unlike
						// the provider path, user and password come straight from these
						// properties, with no default-user rule.
						Properties connInfoProps = (Properties) parsedConnInfo.get(connName);
						pswd = (String) connInfoProps.get("jrs.ds_pswd");
						String usr = connInfoProps.getProperty("jrs.ds_user");
						usr = (usr == null ? "" : usr.trim());
						pswd = (pswd == null ? "" : pswd.trim());
						String jdbcUrl = "";
						String connType = (String) connInfoProps.get("jrs.catalog_connection_type");
						if (connType != null && connType.equalsIgnoreCase("JDBC")) {
							jdbcUrl = (String) connInfoProps.get("jrs.jdbc_url");
						}
						jdbcUrl = (jdbcUrl == null ? "" : jdbcUrl.trim());
						String jnd = "";
						if (connType != null && connType.equalsIgnoreCase("JNDI")) {
							jnd = (String) connInfoProps.get("jrs.jndi_datasource");
						}
						jnd = (jnd == null ? "" : jnd.trim());
						pwds.put(connName, pswd);
						usrs.put(connName, usr);
						urls.put(connName, jdbcUrl);
						jndi.put(connName, jnd);
					}
				}
				// Same rule as in applyConnectionInfo: the overrides are set only when a
				// comparison fails.
				boolean b = true;
				b = b && ServerUtil.mapContains(pswds, pwds);
				b = b && ServerUtil.mapContains(users, usrs);
				b = b && ServerUtil.mapContains(jdbcUrls, urls);
				b = b && ServerUtil.mapContains(jndis, jndi);
				if (!b) {
					qi.setPwds(pwds);
					qi.setUsers(usrs);
					qi.setJdbcUrls(urls);
					qi.setJndiNames(jndi);
				}
			}
		}
		// The estimate is computed from the universe and the prepared description.
		return CubeSizeCalc.getSize(uni, qi);
	}
  
  /**
   * Collects the raw values of jrs.conn_info1$ keys with the prefix stripped, so
   * jrs.conn_info1$Sales maps Sales to its query string.
   */
  private static Map getConnInfoStrings(Properties props) {
    Map connInfoM = new HashMap();
    String prefix = "jrs.conn_info1$";
    for (Iterator ite = props.keySet().iterator(); ite.hasNext();) {
      String s = (String) ite.next();
      if (s.startsWith(prefix)) {
        connInfoM.put(s.substring(prefix.length()), props.getProperty(s));
      }
    }
    return connInfoM;
  }

}
