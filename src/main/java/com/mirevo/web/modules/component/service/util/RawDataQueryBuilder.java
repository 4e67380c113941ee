package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.modules.component.service.AbStructuredEngine;

import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;

/**
 * Makes a raw data query of a business view for an engine: on the engine's catalog, through its
 * data service, as its user.
 */
public class RawDataQueryBuilder {

    /** business view queries have the query type 1 (plain queries 2) */
    private static final int BV_QUERY = 1;

    public JRawDataQuery buildRawDataQuery(AbStructuredEngine engine, String dataSourceName, String blName) {
        // The query is made against the catalog of the engine's web report.
        JDataSourceQuery query = engine.getDataService().getQueryFactory().createDataSourceQuery(engine.getWebReport().getCatalogID());
        query.setDataSourceName(dataSourceName);
        // blName is taken as a business view name, because BV_QUERY marks the query type.
        query.setBVQueryName(blName, BV_QUERY);
        // The query runs as the engine's user, so that user's rights to the data source apply.
        query.setUserID(engine.getUserName());
        return query;
    }
}
