/*
 * Stand-in for the report engine's class com.mirevo.datatypes.DataTypeUtils, which is not in this tree.
 * Plain: default formats are the ISO patterns of the JDBC date and time types; a grouped value keeps
 * the SQL type of the value it groups.
 */
package com.mirevo.datatypes;

import java.sql.Types;

public class DataTypeUtils {
    public static String getDefaultFormat(int sqlType) {
        switch (sqlType) {
        case Types.DATE:
            return "yyyy-MM-dd";
        case Types.TIME:
            return "HH:mm:ss";
        case Types.TIMESTAMP:
            return "yyyy-MM-dd HH:mm:ss";
        default:
            return null;
        }
    }

    public static int getSqlType(int targetSqlType, int groupByType, int timeUnit) { return targetSqlType; }
}
