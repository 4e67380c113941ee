package com.mirevo.web.modules.component.service;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Locale;

import jet.rptservice.api.exception.JRScheduleException;

/** The parameter form of a web report: its parameters, the values given in it, and their checks. */
public interface ParameterFormEngine {

    Collection getReportSetParameters() throws WRException;

    Collection setParameterValue(String name, String[] value, Timestamp timeBaseline) throws WRException;

    /**
     * Takes the locale only, without the NLSApplyParam that ParameterEngine.setLocale takes.
     */
    void setLocale(Locale locale);

    /**
     * The check is made against the received parameters passed in.
     */
    String validateParameterValues(KVMapDef receivedParameters) throws JRScheduleException;

    void closeEngine();
}
