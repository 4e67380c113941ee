/*
 * Stand-in for the report engine's class com.mirevo.dataservice.api.schema.relational.JRelationMetaData, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package com.mirevo.dataservice.api.schema.relational;

public class JRelationMetaData {
    public int findColumn(String a0) { return 0; }
}
