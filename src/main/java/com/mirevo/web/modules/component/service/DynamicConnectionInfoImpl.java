package com.mirevo.web.modules.component.service;

import java.sql.Connection;

import jet.rptservice.api.IDynamicConnectionInfo;
import jet.server.intf.engine.ConnectionInfoProvider;

/**
 * The connection a data source of a report is run on, given at run time: type 1 a connection,
 * type 2 a JDBC driver, URL, user and password, type 3 a provider of connection properties.
 */
public class DynamicConnectionInfoImpl implements IDynamicConnectionInfo {

    /**
     * Fixed by the constructor used. Only the fields of that type are set; the rest stay null.
     */
    private final int type;
    private Connection connection;
    private String jdbcDriver;
    private String url;
    private String userId;
    private String password;
    private ConnectionInfoProvider provider;

    public DynamicConnectionInfoImpl(Connection connection) {
        this.type = 1;
        this.connection = connection;
    }

    public DynamicConnectionInfoImpl(String jdbcDriver, String url, String userId, String password) {
        this.type = 2;
        this.jdbcDriver = jdbcDriver;
        this.url = url;
        this.userId = userId;
        this.password = password;
    }

    public DynamicConnectionInfoImpl(ConnectionInfoProvider provider) {
        this.type = 3;
        this.provider = provider;
    }

    public int getType() { return type; }
    public Connection getConnection() { return connection; }
    public ConnectionInfoProvider getConnectionInfoProvider() { return provider; }
    public String getJdbcDriver() { return jdbcDriver; }
    public String getUrl() { return url; }
    public String getUserId() { return userId; }
    public String getPassword() { return password; }

    public String toString() {
        // The password is not part of this text, nor the connection or provider; keep it out when
        // adding fields.
        return "{type:" + type + ",driver:" + jdbcDriver + ",url:" + url + ",user:" + userId + "}";
    }
}
