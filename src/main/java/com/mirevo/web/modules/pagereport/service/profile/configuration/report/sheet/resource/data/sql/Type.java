package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.resource.data.sql;

import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * The SQL type of a business view resource of a report, as the design service reports it.
 */
public class Type {

    public static int Get(DesignService ds, String rptSetId, String rptName, String rptId, String blName, String mappingName) throws JRScheduleException {
        // rptId is passed last here, after mappingName, in a different order from this method's
        // own parameters.
        return ds.getDataSqlType(rptSetId, rptName, blName, 2, mappingName, rptId);
    }
}
