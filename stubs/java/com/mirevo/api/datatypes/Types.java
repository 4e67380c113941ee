/*
 * Stand-in for the report engine's class com.mirevo.api.datatypes.Types, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package com.mirevo.api.datatypes;

public class Types {
    public static int sqlTypeToType(int a0) { return 0; }
}
