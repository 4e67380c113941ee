package com.mirevo.web.modules.component.service;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.ReportSetParameterEnvInfo;
import jet.universe.JetUUniverse;
import jet.util.nls.NLSApplyParam;

/** The parameters of a web report: their descriptions, the values the user gives, and their checks. */
public interface ParameterEngine {

    boolean hasParameters();

    Collection getReportSetParameters() throws WRException;

    Collection getReportParameters(String reportName) throws WRException;

    Map getAllParamDescs() throws WRException;

    /**
     * Unlike getAllParamDescs, this declares no WRException, so callers need not catch it.
     */
    Hashtable getAllParamDescsEx();

    Map getAllParamDescsNoFilter() throws WRException;

    Collection getReportParamInfos(JetUUniverse universe, JetRptReportSet rptSet, String lang, Map paramDescs)
            throws WRException;

    Collection setParameterValue(String paramName, String[] userInputs, Timestamp baseLine) throws WRException;

    Map initParameters(KVMapDef params, Timestamp baseLine) throws WRException;

    String[] interactive(KVMapDef params, Timestamp baseLine) throws WRException;

    /**
     * There are two forms: this one takes no argument and returns a HashMap, and the other applies
     * a ReportSetParameterEnvInfo and returns nothing.
     */
    HashMap updateEngine();

    void updateEngine(ReportSetParameterEnvInfo info);

    void setLocale(Locale locale, NLSApplyParam nln);

    /**
     * Throws the scheduler's JRScheduleException rather than WRException like the other calls.
     */
    String validateParameterValues() throws JRScheduleException;

    void closeEngine();
}
