/*
 * The stand-in data service's relation (jet.dataservice.impl.DataServiceImpl.getRelation): the rows
 * a query got, which the stand-in burstor (jet.dataengine.api.DataBurstor) splits. A name of the
 * stand-in's own: the callers name only the interface IRelationData.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

public class RelationRows implements IRelationData {
    private final java.sql.ResultSet rows;

    public RelationRows(java.sql.ResultSet rows) {
        this.rows = rows;
    }

    /** The rows, from the first. */
    public java.sql.ResultSet getRows() {
        return rows;
    }

    public JRelationMetaData getMetaData() {
        return null;
    }
}
