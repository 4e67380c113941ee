package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.resource.data;

import com.mirevo.web.modules.component.service.util.TemplateKit;

import jet.report.JetRptDBField;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.design.DesignService;

/**
 * Tells whether a database field of a report shows a summary (a measure of its business view).
 */
public class Summary {

    public static boolean Is(DesignService ds, String rptSetId, String rptName, String subReportKey, JetRptDBField field) {
        try {
            // When the business view can't be read, the JRScheduleException is swallowed and the
            // field counts as showing no summary.
            return TemplateKit.isMeasure(field, ds.getUniverse(rptSetId, rptName, subReportKey));
        } catch (JRScheduleException e) {
            return false;
        }
    }
}
