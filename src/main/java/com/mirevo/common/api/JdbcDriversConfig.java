package com.mirevo.common.api;

/**
 * The JDBC driver settings that the server hands to the data services of the engine.
 */
public interface JdbcDriversConfig {
}
