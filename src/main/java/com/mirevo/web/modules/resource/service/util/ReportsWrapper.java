package com.mirevo.web.modules.resource.service.util;

import com.mirevo.web.util.ID;

import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;

/** A loaded report set with its resource key and its direct information. */
public class ReportsWrapper {

    public ID rkey;
    public RptSetDirectInfo rptinfo1;
    public JetRptReportSet rptset;

    public ReportsWrapper(ID rkey, RptSetDirectInfo rptinfo1) {
        this.rkey = rkey;
        this.rptinfo1 = rptinfo1;
        // With no direct information there is no report set. Otherwise the set is taken once,
        // here.
        this.rptset = rptinfo1 == null ? null : rptinfo1.getReportSet();
    }
}
