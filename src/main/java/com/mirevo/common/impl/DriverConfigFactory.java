package com.mirevo.common.impl;

import com.mirevo.common.api.JdbcDriversConfig;

/**
 * Hands out the one JDBC driver configuration of the server, made on first use.
 */
public class DriverConfigFactory {

    private static JdbcDriversConfig config;

    /**
     * Synchronized so that concurrent first callers all get the same single instance.
     */
    public static synchronized JdbcDriversConfig getJdbcDriversConfig() {
        if (config == null) {
            config = new JdbcDriversConfig() {
            };
        }
        return config;
    }
}
