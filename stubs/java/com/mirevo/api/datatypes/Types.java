/*
 * Stand-in for the report engine's class com.mirevo.api.datatypes.Types, which is not in this tree.
 * Plain: the data type of a value is kept as its JDBC (java.sql.Types) type.
 */
package com.mirevo.api.datatypes;

public class Types {
    public static int sqlTypeToType(int sqlType) { return sqlType; }
}
