/*
 * Resolves, for each data source and connection name, the database connection information and
 * metadata a report run needs. It draws on JSON data source definitions, request parameters, a
 * catalog, the server's dynamic connection service and the local connection provider. The
 * constructor parses the "jrd_datasources" JSON into named, dynamic and default definitions.
 * getDynamicConnectionInfo then calls createConnectionInfo when useDynamic is set, or
 * resolveConnectionInfo otherwise; each tries its sources in a fixed order, and the result is
 * cached under a "dataSource.connection" key. Resolving a connection also records its
 * DatabaseMetadataInfo, so getDatabaseMetadataInfo returns per-source data only after that key has
 * been resolved. destroy closes the connections the instance opened and must be its last call.
 */
package com.mirevo.web.modules.component.service;

import com.mirevo.util.JDLog;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DataSourceDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

import jet.cs.CSUtil;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.rptservice.api.IDynamicConnectionInfo;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.pub.PrincipalAttributes;
import jet.server.api.RptServerException;
import jet.server.api.dynamiccon.DynamicConnection;
import jet.server.api.dynamiccon.DynamicConnectionService;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.jrc.JRTaskManager;
import jet.server.jrserver.JRRptServer;
import jet.server.util.DatabaseMetadataInfoMaker;
import jet.server.util.ServerUtil;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.impl.UnifiedBusinessView;

/**
 * Implements the report engine's runtime query provider: a per-run lookup of connection and query
 * info. An instance holds caches keyed by data source and connection, plus a list of connections
 * it must close in destroy.
 */
public class RuntimeQueryInfoProviderImpl implements IRuntimeQueryInfoProvider {

    /**
     * Selects the resolution path. When true, getDynamicQueryInfo always returns null and
     * connections come from createConnectionInfo; when false, they come from
     * resolveConnectionInfo, which requires a ReportInfoImpl in params.
     */
    private boolean useDynamic;
    // parameter map
    private Map params = null;
    // it stores default DatabaseMetadataInfo
    private DatabaseMetadataInfo defaultMetadataInfo = null;

    /**
     * Server-side service used to look up dynamic connections, either one chosen by key or the
     * first available one, for a user, catalog, catalog version, data source and connection.
     */
    private DynamicConnectionService connectionService = null;

    // all the defined DataSource
    // non-dynamic datasource
    private HashMap dataSourceDefs = new HashMap();
    // dynamic datasource
    private HashMap dynamicDataSourceDefs = new HashMap();
    // datasource - DatabaseMetaDataInfo
    private HashMap metadataInfos = new HashMap();
    /**
     * Maps a data source name to a DynamicConnection built from the catalog's own settings. When
     * this map is non-null, fetchDynamicConnection passes the matching entry to the service
     * alongside the user-visible choices.
     */
    private Map originalCatConnections = null;

    // access the catalog
    private JetUUniverse catalog = null;

    // datasource - DynamicConnection Info
    // cache the completed instance resolved by (data source name, connection name)
    private HashMap connectionInfos = new HashMap();

    /**
     * Used as the last fallback by both resolution paths when no other source produced connection
     * info.
     */
    ConnectionInfoProvider connectionInfoProvider; // local (embedded) connection info provider

    /**
     * Definition whose data source name was null or empty in the JSON. getDataSourceDef and
     * getDynamicQueryInfo fall back to it when no named entry matches; if several unnamed entries
     * appear, the last one parsed wins.
     */
    private DataSourceDef defaultDataSourceDef = null;

    // opened connection
    private ArrayList openedConnections = new ArrayList();

    // if this instance is a copied instance, it is true. otherwise, false.
    private boolean shared = false;

    // number of leading entries in openedConnections inherited from the source instance
    private int inheritedConnections = 0;

    /**
     * Used only by cloneIt, which fills in every field itself, so no server lookups run here.
     */
    private RuntimeQueryInfoProviderImpl() {
        shared = true;
    }

    /**
     * Accepts a mutable params map. In dynamic mode the instance works on its own copy. Otherwise
     * it works on the caller's map, and the removals of "catalog" and "jrd_datasources" below
     * change that map.
     */
    public RuntimeQueryInfoProviderImpl(Map params, boolean useDynamic) {
        // Copying before the removal of "jrd_datasources" keeps the caller's map intact in dynamic
        // mode; in the other mode the caller's map is shared and is mutated.
        this.params = useDynamic ? copyMap(params) : params;
        this.useDynamic = useDynamic;
        //the jrserver instance.
        JRRptServer jrRptServer = ServiceContext.getInstance()
                .getJRRptServer();
        //get the local connection provider.
        connectionInfoProvider = ((JRTaskManager) jrRptServer
                .getTaskManager()).getConnectionInfoProvider();
        //get the service can get the connection.
        connectionService = jrRptServer.getDynamicConnectionService();

        // Logger.T guards every trace call, so the string concatenations cost nothing when tracing
        // is off.
        if (Logger.T) {
            Logger.logT("[RuntimeQueryInfoProvider-init]");
        }

        // Only dynamic mode computes a default metadata info. In the other mode
        // defaultMetadataInfo stays null, so getDatabaseMetadataInfo returns null for any key not
        // yet resolved.
        if (useDynamic) {
            defaultMetadataInfo = DatabaseMetadataInfoMaker.make(params);
            // In dynamic mode the catalog arrives wrapped in PrincipalAttributes and is left in
            // the copied params. In the other mode it is the raw JetUUniverse and is removed from
            // the map.
            this.catalog = params.get("catalog") == null ? (JetUUniverse)null :
                    (JetUUniverse)((PrincipalAttributes)params.get("catalog")).getPrincipal();
        } else {
            this.catalog = (JetUUniverse) params.remove("catalog");
        }

        // parse data sources
        String jdsStr = (String) this.params.remove("jrd_datasources");

        if (Logger.T) {
            Logger.logT("\tjdsStr = " + jdsStr);
        }

        // A null, empty or all-blank JSON string registers no definitions, which leaves only the
        // parameter, dynamic-connection and provider fallbacks.
        if (jdsStr != null && jdsStr.trim().length() != 0) {
            try {
                JSONArray jsonDataSources = new JSONArray(jdsStr);
                for (int i = 0, count = jsonDataSources.length(); i < count; i++) {
                    // optJSONObject returns null for an element that is not an object;
                    // DataSourceDef.parse then receives that null.
                    DataSourceDef dataSourceDef1 = DataSourceDef
                            .parse(jsonDataSources.optJSONObject(i));
                    String dataSourceName = dataSourceDef1.getDataSourceName();
                    // An unnamed definition is never put into either map; it only becomes the
                    // default.
                    if (dataSourceName == null || dataSourceName.length() == 0) {
                        this.defaultDataSourceDef = dataSourceDef1;
                        continue;
                    }

                    switch (dataSourceDef1.getType()) {
                    // Type -1 definitions are dropped entirely and can never be found by name.
                    case -1:
                        break;
                    case 4:
                    case 6:
                    case 7:
                        // Types 4, 6 and 7 are keyed by name alone, with no connection part, and
                        // only getDynamicQueryInfo reads them.
                        this.dynamicDataSourceDefs.put(dataSourceName,
                                dataSourceDef1);
                        break;
                    default:
                        // Other types are keyed by "name.connection" when a connection is given
                        // and by the bare name otherwise, matching the two lookups in
                        // getDataSourceDef. For example, name "sales" with connection "c1" gives
                        // "sales.c1". A later definition with the same key replaces an earlier
                        // one.
                        String key = dataSourceName;
                        String connectionName = dataSourceDef1.getConnection();
                        if (connectionName != null) {
                            key = buildKey(dataSourceName, connectionName);
                        }
                        this.dataSourceDefs.put(key, dataSourceDef1);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON aborts construction, so no instance exists with partially parsed
                // definitions.
                throw new WRException(196610, e);
            }
        }

        if (Logger.T) {
            Logger.logT("\tcatalog is" + this.catalog);
        }

        // Computed once per instance, because each later fetchDynamicConnection call reads this
        // map rather than the catalog.
        if (this.catalog != null) {
            // get original connection info
            long st = System.currentTimeMillis();
            this.originalCatConnections =
                    DatabaseMetadataInfoMaker.getOriginalCatConnections(this.catalog);
            if (Logger.T) {
                Logger.logT("\t getOriginalCatConnections cost = " + (System.currentTimeMillis() - st) + " ms for catalog");
            }
        }

        if (Logger.T) {
            Logger.logT("[RuntimeQueryInfoProvider-init-end]");
        }
    }

    /**
     * Returns query info only for definitions of type 4, 6 or 7; connectionName does not take part
     * in the lookup.
     */
    @Override
    public IDynamicQueryInfo getDynamicQueryInfo(
            String dataSourceName, String connectionName) {
        // Dynamic mode never supplies query info, even when such definitions were parsed.
        if (this.useDynamic) {
            return null;
        }

        if (Logger.T) {
            Logger.logT("[getDynamicQueryInfo] " + dataSourceName + " : "
                    + connectionName);
        }
        IDynamicQueryInfo dynamicQueryInfo = null;

        DataSourceDef dataSourceDef = (DataSourceDef) this.dynamicDataSourceDefs
                .get(dataSourceName);

        // When the default is also absent, or its type is not 4, 6 or 7, the method returns null.
        if (dataSourceDef == null) {
            dataSourceDef = this.defaultDataSourceDef;
        }

        if (Logger.T) {
            Logger.logT("[getDynamicQueryInfo] DataSourceDef = "
                    + dataSourceDef);
        }

        if (dataSourceDef != null) {
            int type = dataSourceDef.getType();

            switch (type) {
            case 4:
            case 6:
            case 7:
                dynamicQueryInfo = DataKit.getDynamicQueryInfo(dataSourceDef,
                        this.params);
                break;
            default:
            }

        }

        if (Logger.T) {
            Logger.logT("[getDynamicQueryInfo-end] " + dynamicQueryInfo);
        }
        return dynamicQueryInfo;
    }

    /**
     * Resolves connection info once per "dataSource.connection" key and serves later calls from
     * connectionInfos.
     */
    @Override
    public IDynamicConnectionInfo getDynamicConnectionInfo(
            String dataSourceName, String connectionName) {
        if (Logger.T) {
            Logger.logT("[getDynamicConnectionInfo] " + dataSourceName
                    + " : " + connectionName + " : " + this.useDynamic);
        }

        long st = System.currentTimeMillis();

        IDynamicConnectionInfo dynamicConnectionInfo = null;

        String dsKey = buildKey(dataSourceName, connectionName);
        // containsKey, not a null check, decides the hit, so a null result is cached too and later
        // calls for that key return null without trying again.
        if (this.connectionInfos.containsKey(dsKey)) {
            dynamicConnectionInfo = (IDynamicConnectionInfo) this.connectionInfos.get(dsKey);
        } else {
            if (useDynamic) {
                dynamicConnectionInfo = createConnectionInfo(dataSourceName, connectionName);
            } else {
                dynamicConnectionInfo = resolveConnectionInfo(dataSourceName, connectionName);
            }
            this.connectionInfos.put(dsKey, dynamicConnectionInfo);
        }

        if (Logger.T) {
            Logger.logT("[getDynamicConnectionInfo-end] "
                    + dynamicConnectionInfo + " cost = "
                    + (System.currentTimeMillis() - st) + " ms");
        }
        return dynamicConnectionInfo;

    }


    @Override
    public DatabaseMetadataInfo getDatabaseMetadataInfo(String dataSourceName,
            String connectionName) {
        // Entries exist only for keys already resolved by getDynamicConnectionInfo, because the
        // create and resolve paths store them as a side effect.
        DatabaseMetadataInfo metadataInfo = (DatabaseMetadataInfo) this.metadataInfos
                .get(buildKey(dataSourceName, connectionName));
        if (metadataInfo != null) {
            return metadataInfo;
        }
        return this.defaultMetadataInfo;
    }

    /**
     * Joins the two names with a dot and maps null to empty. For example, ("sales", null) gives
     * "sales." and (null, null) gives ".". Names containing dots can therefore produce the same
     * key.
     */
    private String buildKey(String dataSource, String connection) {
        StringBuilder sb = new StringBuilder();
        sb.append(dataSource == null ? "" : dataSource);
        sb.append(".");
        sb.append(connection == null ? "" : connection);
        return sb.toString();
    }

    /**
     * Looks up the definition in three steps: the "name.connection" key when a connection name is
     * given, then the bare data source name, then the default definition. It returns null only
     * when no default exists.
     */
    DataSourceDef getDataSourceDef(String dataSourceName, String connectionName) {
        DataSourceDef dataSourceDef = null;
        if (connectionName != null) {
            dataSourceDef = (DataSourceDef) this.dataSourceDefs
                    .get(buildKey(dataSourceName, connectionName));
        }

        if (dataSourceDef == null) {
            dataSourceDef = (DataSourceDef) this.dataSourceDefs
                    .get(dataSourceName);
        }

        if (dataSourceDef == null) {
            dataSourceDef = this.defaultDataSourceDef;
        }
        return dataSourceDef;
    }

    /**
     * True as soon as any one of the six keys is present, even with a null value. Callers still
     * check the individual values afterwards.
     */
    private boolean hasJdbcParams(Map params) {
        String[] jdbcParamArr = { "jrs.jdbc_url",
                "jrs.jdbc_driver", "jrs.db_user",
                "jrs.db_pswd", "jrs.dsNames", "jrs.mdcis" };
        if (params != null) {
            for (String jdbcParam : jdbcParamArr) {
                if(params.containsKey(jdbcParam)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Dynamic-mode resolution, trying five sources in order and returning the first non-null
     * result. The order is: a Connection supplied in params, a matching DataSourceDef, the JDBC
     * parameters, the dynamic connection service, and the local provider.
     */
    private IDynamicConnectionInfo createConnectionInfo(String dataSourceName,
            String connectionName) {
        DynamicConnectionInfoImpl dynamicConnectionInfo = null;
        // isDefaultConnection is false when there is no catalog, so the first and third sources
        // are skipped without one.
        boolean isDefaultConn = isDefaultConnection(dataSourceName,
                connectionName);
        // user feed database connection
        Object conn = this.params.get("jrs.jdbc_connection_object");
        // A caller-supplied Connection is used only for the catalog's default connection, and no
        // metadata is stored for it.
        if (conn != null && isDefaultConn) {
            return new DynamicConnectionInfoImpl((Connection) conn);
        }

        String dsKey = buildKey(dataSourceName, connectionName);

        DataSourceDef dsDef = getDataSourceDef(dataSourceName, connectionName);
        if (dsDef != null) {
            // createFromDataSourceDef returns null for types other than 0, 1, 2, 3 and 5, so the
            // later sources are still tried. Metadata for dsKey is still stored from the
            // definition in that case.
            dynamicConnectionInfo = createFromDataSourceDef(dsDef, this.params);

            DatabaseMetadataInfo metadataInfo = DataKit.getDatabaseMetaDataInfo(dsDef,
                    this.params);
            this.metadataInfos.put(dsKey, metadataInfo);
        }

        if (dynamicConnectionInfo == null) {
            if (hasJdbcParams(this.params) && isDefaultConn) {
                String driver = null;
                String url = null;
                String userName = null;
                String password = null;

                driver = (String) this.params.get("jrs.jdbc_driver");
                url = (String) this.params.get("jrs.jdbc_url");
                userName = (String) this.params.get("jrs.db_user");
                password = (String) this.params.get("jrs.db_pswd");

                // Per-data-source credentials apply only when a "jrs.dsNames" list exists and a
                // "<dataSource>_user" key is present. For data source "sales" the keys are
                // "sales_user" and "sales_pswd".
                List dataSourceNames= (List) this.params.get("jrs.dsNames");
                if (dataSourceNames != null) {
                    if (this.params.containsKey(dataSourceName + "_user")) {
                        userName = (String) this.params.get(dataSourceName + "_user");
                        password = (String) this.params.get(dataSourceName + "_pswd");
                    }
                }

                Hashtable mdcis = (Hashtable) this.params.get("jrs.mdcis");
                // if mdcis is not empty
                if (mdcis != null && mdcis.size() > 0) {
                    Properties mdci = (Properties) mdcis.get(dataSourceName);
                    if (mdci != null) {

                        String dsDBUser = mdci.getProperty("jrs.ds_user");
                        String dsDBPswd = mdci.getProperty("jrs.ds_pswd");
                        // With "jrs.use_new_ds_pswd" true, the new password replaces the stored
                        // one before the non-empty check below.
                        boolean useNewDsPswd = CSUtil.getBoolean(
                                mdci.getProperty("jrs.use_new_ds_pswd"), false);
                        if (useNewDsPswd) {
                            dsDBPswd = mdci.getProperty("jrs.new_ds_pswd");
                        }

                        // The user and password from the properties replace the earlier values
                        // only if both are non-empty. The URL and driver overrides are applied
                        // only inside this branch.
                        if (dsDBUser != null && dsDBUser.length() > 0
                                && dsDBPswd != null && dsDBPswd.length() > 0) {
                            userName = dsDBUser;
                            password = dsDBPswd;

                            String dsName = mdci.getProperty("jrs.jndi_datasource");

                            String dsUrlTmp = mdci.getProperty("jrs._ds_url");
                            String dsDriverTmp = mdci.getProperty("jrs._ds_driver");
                            if (dsUrlTmp != null) {
                                url = dsUrlTmp;
                            }
                            if (dsDriverTmp != null) {
                                driver = dsDriverTmp;
                            }
                        }
                    }
                }

                // Info is created if at least one of the four values is non-empty; when all are
                // null or empty the next source is tried.
                if ((driver != null && driver.length() > 0)
                        || (url != null && url.length() > 0)
                        || (userName != null && userName.length() > 0)
                        || (password != null && password.length() > 0)) {
                    dynamicConnectionInfo = new DynamicConnectionInfoImpl(driver, url, userName, password);
                }
            }
        }

        if (dynamicConnectionInfo == null) {
            // Metadata here comes from the selected dynamic connection, and newConnectionInfo may
            // fill a missing driver or URL from the catalog.
            DynamicConnection dynamicConnection = findDynamicConnection(dataSourceName,
                    connectionName);
            if (dynamicConnection != null) {
                this.metadataInfos.put(dsKey,
                        DatabaseMetadataInfoMaker.convert(dynamicConnection));
                dynamicConnectionInfo = newConnectionInfo(dynamicConnection.getJdbcDriver(),
                        dynamicConnection.getURL(),
                        dynamicConnection.getDatabaseUser(),
                        dynamicConnection.getDatabasePassword(),
                        dataSourceName,
                        connectionName);
            }
        }

        if (dynamicConnectionInfo == null) {
            if (this.connectionInfoProvider != null) {
                try {
                    // The returned object is used only to test whether the provider knows the
                    // connection; the provider itself is wrapped.
                    Object connectionInfo = this.connectionInfoProvider
                            .getConnectionInfo(connectionName);
                    if (connectionInfo != null) {
                        dynamicConnectionInfo = new DynamicConnectionInfoImpl(this.connectionInfoProvider);
                        this.metadataInfos.put(dsKey, (this.connectionInfoProvider
                                .getDatabaseMetadataInfo(connectionName)));
                    } else {
                        dynamicConnectionInfo = null;
                    }
                } catch (RemoteException e) {
                    // A remote failure of the provider is raised instead of returning null.
                    throw new WRException(262164, e);
                }
            }
        }
        return dynamicConnectionInfo;

    }

    /**
     * Builds the lookup arguments from params and then delegates to fetchDynamicConnection.
     */
    private DynamicConnection findDynamicConnection(String dataSourceName,
            String connectionName) {
        DynamicConnection dynamicConnection = null;
        String userName = (String) this.params.get("username");
        String catalogName = (String) this.params.get("jrs.catalog");
        String catVersion = (String) this.params.get("jrs.cat_version");
        // A missing version, or the text "null", becomes -1; so does any text that is not an
        // integer, for example "abc", through the catch below.
        if (catVersion == null || catVersion.equals("null")) {
            catVersion = "-1";
        }
        int catVersionInt = -1;
        try {
            catVersionInt = Integer.parseInt(catVersion);
        } catch (NumberFormatException e) {
            catVersionInt = -1;
        }
        String selectedConnKey = null;
        // The selection keyed by data source name alone takes precedence over the one keyed by the
        // escaped data source and connection pair.
        selectedConnKey = (String) this.params
                .get("jrs.dynamic_connection$" + dataSourceName);

        if (selectedConnKey == null) {
            selectedConnKey = (String) this.params.get("jrs.dynamic_connection$"
                    + ServerUtil.escapeDataSourceConnectionName(dataSourceName,
                            connectionName));
        }

        dynamicConnection = fetchDynamicConnection(dataSourceName, connectionName,
                userName, catalogName, catVersionInt, selectedConnKey);
        return dynamicConnection;
    }

    /**
     * With a selected key, returns that connection or throws. Without one, returns the first
     * available connection, or null.
     */
    private DynamicConnection fetchDynamicConnection(String dataSourceName,
            String connectionName, String userName, String catalogName,
            int catVersionInt, String selectedConnKey) {
        DynamicConnection dynamicConnection = null;
        if (Logger.T) {
            Logger.logT("\t user selected:: dconnID = "
                    + selectedConnKey);
        }
        long st = System.currentTimeMillis();

        // The user's explicit choice must resolve: a null result throws, naming the data source,
        // instead of falling back to other connections.
        if (selectedConnKey != null) {
            try {
                dynamicConnection = this.connectionService
                        .getDynamicConnection(userName, catalogName,
                                catVersionInt, dataSourceName, connectionName,
                                selectedConnKey);
            } catch (RptServerException e) {
                throw new WRException(262164, e);
            }
            if (Logger.T) {
                Logger.logT("\t user selected obj=" + dynamicConnection);

                Logger.logT("\t dconnService.getDynamicConnection cost = " + (System.currentTimeMillis() - st) + " ms for " + dataSourceName);
            }
            if (dynamicConnection == null) {
                throw new WRException(262169, dataSourceName);
            }
            if (Logger.T) {
                Logger.logT("\t dconn=" + dynamicConnection);
            }
            return dynamicConnection;
        }

        DynamicConnection[] dynamicConnArray = null;
        if (JDLog.isTrace(6)) {
            Logger.logT("\t get all dynamic connnect userName = " + userName
                    + " catName = " + catalogName + " : ds = " + dataSourceName);
        }
        try {
            // When the catalog's original connections are known, the entry for this data source,
            // possibly null, is passed to the service as an extra argument.
            if (this.originalCatConnections != null) {
                dynamicConnArray = this.connectionService
                        .getAvailableDynamicConnections(userName, catalogName,
                                catVersionInt, dataSourceName, connectionName,
                                (DynamicConnection) this.originalCatConnections
                                        .get(dataSourceName));
            } else {
                dynamicConnArray = this.connectionService
                        .getAvailableDynamicConnections(userName, catalogName,
                                catVersionInt, dataSourceName, connectionName);
            }

            if (JDLog.isTrace(6)) {
                Logger.logT("\t dconnService.getAvailableDynamicConnections cost = " + (System.currentTimeMillis() - st) + " ms for " + dataSourceName);
            }
        } catch (RptServerException e) {
            // On a service failure the error is logged only when tracing is on, and the method
            // continues with a null array and returns null.
            if (Logger.T) {
                Logger.logE(new WRException(262164, e));
            }
        }

        if (dynamicConnArray != null && dynamicConnArray.length > 0) {
            // Only the first connection the service returns is used.
            dynamicConnection = dynamicConnArray[0];
        }

        if (Logger.T) {
            Logger.logT("\t first setting=" + dynamicConnection);
        }

        if (Logger.T) {
            Logger.logT("\t dconn=" + dynamicConnection);
        }
        return dynamicConnection;
    }

    /**
     * Resolution when useDynamic is false. It requires params to hold a ReportInfoImpl with an
     * owner and a catalog resource definition, because their fields are read with no null checks.
     */
    private IDynamicConnectionInfo resolveConnectionInfo(String dataSourceName,
            String connectionName) {
        DynamicConnectionInfoImpl dynamicConnectionInfo = null;
        ReportInfoImpl report = (ReportInfoImpl) this.params.get("ReportInfoImpl");
        String userName = report.getOwner().getUserID();
        String catalogName = report.getCatalogName();
        int catVersionInt = report.getCatalogVersion();
        boolean isReal = report.getCatalogResourceDef().isRealPath();
        String dsKey = buildKey(dataSourceName, connectionName);
        DynamicConnection dynamicConnection = null;

        // find local first
        DataSourceDef dsDef = getDataSourceDef(dataSourceName, connectionName);
        if (dsDef != null) {
            // Type 8 definitions are treated as on-demand: the connection comes from the service,
            // using the definition's key, and a null result throws.
            boolean isOnDemand = dsDef.getType() == 8;
            if (isOnDemand) {
                long st = System.currentTimeMillis();
                try {
                    dynamicConnection = this.connectionService
                            .getDynamicConnection(userName, catalogName,
                                    catVersionInt, dataSourceName,
                                    connectionName, dsDef.getKey());
                } catch (RptServerException e) {
                    throw new WRException(262164, e);
                }

                if (Logger.T) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("\n\tDB_OBJECT_DYCONNECTION [ ");
                    sb.append(dataSourceName).append(".").append(connectionName);
                    sb.append("], dconn [").append(dynamicConnection);
                    sb.append("], cost = ");
                    sb.append((System.currentTimeMillis() - st)).append(" ms.");
                    Logger.logT(sb);
                }

                if (dynamicConnection == null) {
                    throw new WRException(262169,
                            dataSourceName);
                }
            } else {
                // The unnamed default definition of type 0 is built with the requested data source
                // and connection names, rather than the definition's own empty name, so
                // newConnectionInfo can fill a missing driver or URL from the catalog.
                if (dsDef == this.defaultDataSourceDef && dsDef.getType() == 0) {
                    dynamicConnectionInfo = newConnectionInfo(dsDef.getDriver(), dsDef.getUrl(),
                            dsDef.getUid(), dsDef.getPwd(), dataSourceName, connectionName);
                } else {
                    dynamicConnectionInfo = createFromDataSourceDef(dsDef, this.params);
                }

                DatabaseMetadataInfo metadataInfo = DataKit.getDatabaseMetaDataInfo(dsDef,
                        this.params);
                this.metadataInfos.put(dsKey, metadataInfo);
            }

            // Where-clause mappings are copied into the params "xmap" for every definition found,
            // including type 8, after the connection step.
            KVMapDef mapDef = dsDef.getWhereName();
            if (mapDef != null) {
                Set keySet = mapDef.keySet();
                for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
                    String key = (String) iterator.next();
                    String value = (String) mapDef.get(key);
                    putWhereRefName(key, value);
                }
            }

            mapDef = dsDef.getWherePortion();
            if (mapDef != null) {
                Set keySet = mapDef.keySet();
                for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
                    String key = (String) iterator.next();
                    String value = (String) mapDef.get(key);
                    putWherePortion(key, value);
                }
            }
        } else {
            // no data source definition and the catalog is not a real path.
            if (!isReal) {
                dynamicConnection = fetchDynamicConnection(dataSourceName, connectionName, userName, catalogName, catVersionInt, null);
            }
        }

        // When a dynamic connection was found, its metadata replaces anything stored for dsKey,
        // and the connection info is built as JNDI or as JDBC.
        if (dynamicConnection != null) {
            this.metadataInfos.put(dsKey,
                    DatabaseMetadataInfoMaker.convert(dynamicConnection));
            dynamicConnectionInfo = createFromDynamicConnection(dynamicConnection,
                    dataSourceName,
                    connectionName);
        }

        if (dynamicConnectionInfo == null) {
            if (this.connectionInfoProvider != null) {
                // Unlike createConnectionInfo, this path wraps the provider without first asking
                // whether it knows the connection.
                dynamicConnectionInfo = new DynamicConnectionInfoImpl(this.connectionInfoProvider);

                try {
                    this.metadataInfos.put(dsKey,
                            (this.connectionInfoProvider
                                    .getDatabaseMetadataInfo(connectionName)));
                } catch (RemoteException e) {
                    throw new WRException(262164, e);
                }
            }
        }
        return dynamicConnectionInfo;
    }

    /**
     * Builds connection info from a definition according to its type. Type 0 uses JDBC fields,
     * type 1 uses a JNDI name held in the URL field, and types 2, 3 and 5 use an object in params
     * under the definition's key: a DataSource, a Connection and a provider respectively. Any
     * other type returns null.
     */
    private DynamicConnectionInfoImpl createFromDataSourceDef(DataSourceDef dsDef,
            Map params) throws WRException {
        DynamicConnectionInfoImpl connectionInfo = null;
        String key = null;
        Object obj = null;
        int type = dsDef.getType();

        switch (type) {
        case 0:
            connectionInfo = newConnectionInfo(dsDef.getDriver(),
                    dsDef.getUrl(),
                    dsDef.getUid(),
                    dsDef.getPwd(),
                    dsDef.getDataSourceName(),
                    dsDef.getConnection());
            break;
        case 2:
            key = dsDef.getKey();
            obj = params.get(key);
            if (obj == null) {
                // A missing params object means the definition cannot be honoured, so it throws
                // with the key rather than returning null.
                throw new WRException(
                        524293,
                        "Datasource is filtered in parsing action parameters. ["
                                + key + "]");
            }

            Connection ds;
            try {
                // The connection obtained here is added to openedConnections, so destroy closes
                // it.
                ds = ((DataSource) obj).getConnection();
                this.openedConnections.add(ds);
            } catch (SQLException e) {
                throw new WRException(
                        458754, e);
            }
            connectionInfo = new DynamicConnectionInfoImpl(ds);
            break;
        case 1:
            String jndiname = dsDef.getUrl();
            Connection jndiConn = getJndiConnection(jndiname,
                    dsDef.getUid(),
                    dsDef.getPwd());
            // getJndiConnection throws on SQLException, so the fall-through to the params
            // Connection occurs only when the DataSource hands back null.
            if (jndiConn != null) {
                connectionInfo = new DynamicConnectionInfoImpl(jndiConn);
                break;
            }
            // no JNDI connection: falls through to the connection passed in the parameters
        case 3:
            key = dsDef.getKey();
            obj = params.get(key);
            if (obj == null) {
                throw new WRException(
                        524293,
                        "Connection is filtered in parsing action parameters. ["
                                + key + "]");
            }
            connectionInfo = new DynamicConnectionInfoImpl((Connection) obj);
            break;
        case 5:
            key = dsDef.getKey();
            obj = params.get(key);
            if (obj == null) {
                throw new WRException(
                        524293,
                        "Connection provider is filtered in parsing action parameters. ["
                                + key + "]");
            }
            connectionInfo = new DynamicConnectionInfoImpl(
                    (ConnectionInfoProvider) (obj));
        }
        return connectionInfo;
    }

    private DynamicConnectionInfoImpl createFromDynamicConnection(
            DynamicConnection dynamicConnection, String dataSourceName,
            String connectionName) {
        DynamicConnectionInfoImpl connectionInfo = null;
        // A null JNDI flag counts as false, so the connection is treated as plain JDBC.
        boolean isJndi = dynamicConnection.isJndiDatasource() == null ? false
                : dynamicConnection.isJndiDatasource().booleanValue();

        if (isJndi) {
            Connection jndiConn = getJndiConnection(dynamicConnection.getURL(),
                    dynamicConnection.getDatabaseUser(),
                    dynamicConnection.getDatabasePassword());
            // If the JNDI DataSource returns no connection, the method returns null and the caller
            // moves on to the provider fallback.
            if (jndiConn != null) {
                connectionInfo = new DynamicConnectionInfoImpl(jndiConn);
            }
        } else {
            connectionInfo = newConnectionInfo(dynamicConnection.getJdbcDriver(),
                    dynamicConnection.getURL(),
                    dynamicConnection.getDatabaseUser(),
                    dynamicConnection.getDatabasePassword(),
                    dataSourceName,
                    connectionName);
        }

        return connectionInfo;
    }

    /**
     * Stores a non-null value in the params "xmap" under "WhereRefName.<key>"; for example, key
     * "region" gives "WhereRefName.region". params must hold a Map under "xmap".
     */
    private void putWhereRefName(String key, String value) {
        if (value == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        sb.append("WhereRefName").append(".");
        sb.append(key == null ? "" : key);

        ((Map) this.params.get("xmap")).put(sb.toString(), value);
    }

    /**
     * Same as putWhereRefName but under the "WherePortion." prefix; a null key gives
     * "WherePortion.".
     */
    private void putWherePortion(String key, String value) {
        if (value == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("WherePortion").append(".");
        sb.append(key == null ? "" : key);
        ((Map) this.params.get("xmap")).put(sb.toString(), value);
    }

    /**
     * Opens a connection from the named JNDI DataSource. It uses the supplied credentials when a
     * user is given, even if the password is null, and the plain getConnection() otherwise.
     */
    private Connection getJndiConnection(String jndiName, String user, String pswd)
            throws WRException {
        Connection conn = null;
        DataSource dataSource = DataKit.getJNDIDataSource(jndiName);

        try {
            if (user != null) {
                conn = dataSource.getConnection(user, pswd);
            } else {
                conn = dataSource.getConnection();
            }
        } catch (SQLException e) {
            throw new WRException(
                    458754, e);
        }

        // Recording the connection here makes destroy responsible for closing it.
        if (conn != null) {
            this.openedConnections.add(conn);
        }
        return conn;
    }

    /**
     * Wraps JDBC settings. When a catalog exists and the driver or URL is null or empty, the
     * missing one is taken from the catalog's JDBC connection with the given database and resource
     * names. For example, driver "d" with URL "" keeps "d" and takes the URL from the catalog. The
     * user and password are never filled in this way.
     */
    private DynamicConnectionInfoImpl newConnectionInfo(String jdbcDriver, String url, String user, String password, String dataSourceName, String connectionName) {
        JetUDatabase tmpDatabase = null;
        String tmpDatabaseName = null;
        String tmpConnectionName = null;
        String jdbcDriver2 = jdbcDriver;
        String url2 = url;
        if ((this.catalog != null)
            && ((jdbcDriver2 == null) || (jdbcDriver2.length() == 0)
                || (url2 == null) || (url2.length() == 0))) {

            tmpDatabaseName = dataSourceName;
            tmpConnectionName = connectionName;

            tmpDatabase = this.catalog.getDatabase(tmpDatabaseName);
            // The cast assumes the catalog connection is a JDBC one; the database and the
            // connection must exist for these names.
            JetUJDBCConnection jc = (JetUJDBCConnection) tmpDatabase.getConnectionByResourceName(tmpConnectionName);

            if ((jdbcDriver2 == null) || (jdbcDriver2.length() == 0)) {
                jdbcDriver2 = jc.getJdbcDriver();
            }
            if ((url2 == null) || (url2.length() == 0)) {
                url2 = jc.getURL();
            }
        }
        return new DynamicConnectionInfoImpl(jdbcDriver2, url2, user, password);
    }

    /**
     * Releases references and closes owned connections. Afterwards the caches are null, so any
     * further call on the instance fails.
     */
    public void destroy() {
        this.catalog = null;
        this.params = null;
        this.connectionInfoProvider = null;
        this.connectionService = null;
        this.originalCatConnections = null;

        // A clone shares the connection objects it inherited from its source, so it closes only
        // the ones it opened itself. Closing inherited ones from a clone would leave the source
        // instance holding closed connections.
        if (this.openedConnections.size() > this.inheritedConnections) {
            // For example, a clone made when the source had 2 connections has inheritedConnections
            // of 2. If it opens one more, its list has 3 entries and only index 2 is closed here.
            for (Iterator iter = this.openedConnections.listIterator(this.inheritedConnections); iter
                    .hasNext();) {
                Connection conn = (Connection) iter.next();
                try {
                    conn.close();
                } catch (SQLException e) {
                    // A failed close is logged only when tracing is on and does not stop the
                    // remaining closes.
                    if (Logger.T) {
                        Logger.logE(new WRException(
                                458754,
                                e));
                    }
                }
            }
        }

        this.openedConnections = null;
        this.dataSourceDefs = null;
        this.dynamicDataSourceDefs = null;
        this.metadataInfos = null;
        this.defaultDataSourceDef = null;
        this.defaultMetadataInfo = null;
        this.connectionInfos = null;
    }

    /**
     * Clones this instance and returns it. The copied instance's destroy
     * operation closes only the connections it opened itself. The shared ones
     * are closed in this instance's destroy operation. This method
     * just returns new instance and the parameter objects are shared with this
     * instance.
     * 
     * @return the cloned instance.
     */
    public RuntimeQueryInfoProviderImpl cloneIt() {
        RuntimeQueryInfoProviderImpl newInstance = new RuntimeQueryInfoProviderImpl();

        // Each map is copied one level deep, so caches the clone fills later stay separate from
        // the source's. The definitions, metadata and connection objects inside the maps are the
        // same instances.
        newInstance.params = copyMap(this.params);
        newInstance.useDynamic = this.useDynamic;
        newInstance.connectionInfoProvider = this.connectionInfoProvider;
        newInstance.connectionService = this.connectionService;

        newInstance.catalog =this.catalog;
        newInstance.defaultDataSourceDef =this.defaultDataSourceDef;
        newInstance.defaultMetadataInfo =this.defaultMetadataInfo;

        newInstance.dataSourceDefs = (HashMap) copyMap(this.dataSourceDefs);
        newInstance.dynamicDataSourceDefs = (HashMap) copyMap(this.dynamicDataSourceDefs);
        newInstance.metadataInfos = (HashMap) copyMap(this.metadataInfos);
        // copyMap turns a null map into an empty HashMap, so a clone's originalCatConnections is
        // never null, and fetchDynamicConnection always takes the branch that passes an original
        // connection.
        newInstance.originalCatConnections = copyMap(this.originalCatConnections);
        newInstance.connectionInfos = (HashMap) copyMap(this.connectionInfos);
        // This is a new list holding the same connection objects. Connections a clone opens later
        // are added only to the clone's list and are closed by its destroy.
        newInstance.openedConnections = new ArrayList();
        newInstance.openedConnections.addAll(this.openedConnections);
        newInstance.inheritedConnections = this.openedConnections.size();

        return newInstance;
    }

    /**
     * Returns a new HashMap holding the entries, or a Hashtable when the source is a non-empty
     * Hashtable. A null or empty source gives an empty HashMap, even when it was a Hashtable.
     */
    private Map copyMap(Map map) {
        Map newMap = new HashMap();
        if (map != null && map.size() > 0) {
            if (map instanceof Hashtable) {
                newMap = new Hashtable<Object, Object>();
            }
            newMap.putAll(map);
        }
        return newMap;
    }

    /**
     * Asks the catalog whether the named connection of the named database is its default. Without
     * a catalog the answer is false; with one, both the database and the connection must exist.
     */
    private boolean isDefaultConnection(String dataSourceName, String connectionName) {
        boolean isDefaultConn = false;
        if (this.catalog != null) {
            isDefaultConn = this.catalog.getDatabase(dataSourceName)
                            .getConnectionByResourceName(connectionName)
                            .isDefault();
        }
        return isDefaultConn;
    }

    /**
     * Returns the connections used by a business view's query. It gives an empty array, not null,
     * when the database or the view is missing, and it requires a non-null catalog.
     */
    public static JetUConnection[] getConnections(JetUUniverse catalog, String dataSourceName, String businessViewName) {
        JetUDatabase database = catalog.getDatabase(dataSourceName);
        if (database == null) {
            return new JetUConnection[0];
        }

        UnifiedBusinessView businessView = database.getBusinessView(businessViewName);
        if (businessView == null) {
            return new JetUConnection[0];
        }

        JetUQueriable queriable = (JetUQueriable) businessView.getQuery();
        return queriable.getConnections();
    }
}
