/*
 * Stand-in for the report engine's class com.mirevo.datatypes.DataTypeUtils, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package com.mirevo.datatypes;

public class DataTypeUtils {
    public static String getDefaultFormat(int a0) { return null; }
    public static int getSqlType(int a0, int a1, int a2) { return 0; }
}
