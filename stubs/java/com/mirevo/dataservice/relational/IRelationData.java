/*
 * Stand-in for the report engine's interface com.mirevo.dataservice.relational.IRelationData, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

public interface IRelationData {
    JRelationMetaData getMetaData();
}
