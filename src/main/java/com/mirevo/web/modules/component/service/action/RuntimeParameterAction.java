/*
 * Handles a request that changes a report's runtime parameters. The request values are parsed into
 * a map and given to the parameter engine, which returns the names that actually changed. The same
 * request can also save the values as the user's defaults and set whether the parameter page is
 * shown. When names changed, the change is recorded with the task auditor and pushed to the report
 * engine inside the engine's critical section, and the engine's answer becomes the action result.
 * Parameter errors and engine-update failures are logged and returned as error results.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.modules.component.service.AbStructuredEngine;
import com.mirevo.web.modules.component.service.ParameterEngine;
import com.mirevo.web.modules.component.service.ParameterEngineImpl;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.util.ParametersUtil;
import com.mirevo.web.util.json.JSONObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.ParameterRecorder;
import jet.server.api.http.HttpUtil;
import jet.server.api.paramlist.ParamValue;
import jet.server.api.paramlist.ReportParamList;
import jet.server.api.profiling.TaskAuditor;
import jet.server.jrserver.JRRptServer;

import toolkit.db.gui.MappingSQLType;

public class RuntimeParameterAction extends AbstractAction {

    protected void markReportDirty() {
    }

    /**
     * Everything up to the dontshow flag shares one WRException handler, so a failure while saving
     * defaults also skips the engine update, even though the parameter engine has already taken
     * the new values.
     */
    public ActionResultImpl _doAction(ActionParameter param) {

        AbStructuredEngine se = getStructuredEngine();
        ParameterEngine pe = se.getParameterEngine();

        KVMapDef ht;
        String[] changedParamNames;
        try {
            ht = ParameterEngineImpl.extractParams(param);

            // The current time is the change timestamp; the returned names decide below whether
            // the report engine is updated at all.
            changedParamNames = pe.interactive(ht, new Timestamp(System.currentTimeMillis()));

            String reportName = se.getReportInfo().getReportsResourceDef().getFullPath();
            JRRptServer rptServer = getServiceContext().getJRRptServer();
            String user = se.getUserName();
            ParameterRecorder pr = rptServer.getParameterRecorder();

            // The flag is null-checked before the Boolean cast, so an absent flag skips saving
            // defaults; a value of another type throws ClassCastException, which this handler does
            // not catch.
            if (param.getRequestParameter("jrd_default") != null &&
                (Boolean)param.getRequestParameter("jrd_default")) {
                ReportParamList p = new ReportParamList(reportName, (byte) 2);
                JSONObject jsParams = (JSONObject) param.getRequestParameter("jrd_param$");
                // Without a jrd_param$ object the list is still saved, holding no values.
                if (jsParams != null) {
                    Set<String> paramNames = jsParams.keySet();
                    for (String paramName : paramNames) {
                        ParamValue paramValue = null;
                        // Multi-valued parameters are detected from the extracted request map, not
                        // the JSON: a List there becomes a String array, e.g. ["East","West"]
                        // gives two values, while any other value is stored as the JSON string for
                        // that key.
                        if (ht.get(paramName) instanceof List) {
                            List valueList = (List)ht.get(paramName);
                            String[] valueArray = new String[valueList.size()];
                            for (int i = 0; i < valueList.size(); ++i) {
                                // Each list element must be a String, or this cast throws
                                // ClassCastException.
                                valueArray[i] = (String)valueList.get(i);
                            }
                            paramValue = new ParamValue(paramName, getParamSqlType(paramName), valueArray, valueArray);
                        } else {
                            paramValue = new ParamValue(paramName, getParamSqlType(paramName),
                                jsParams.getString(paramName), jsParams.getString(paramName));
                        }
                        p.addParamValue(paramValue);
                    }
                }
                pr.saveReportParamList(user, p);
            }

            // When the request omits this flag, this call leaves the page-display setting alone.
            if (param.getRequestParameter("jrd_dontshow") != null) {
                boolean dontShowParamPage = ((Boolean)param.getRequestParameter("jrd_dontshow")).booleanValue();
                pr.setDontShowParamPage(user, reportName, dontShowParamPage);
            }
        } catch (WRException e) {
            Logger.logE(e);
            return new ActionResultImpl(e);
        }

        // A null or empty array means nothing changed, so neither the auditor nor the report
        // engine is called and an empty result is returned.
        if (changedParamNames != null && changedParamNames.length != 0) {
            auditParametersChanged(changedParamNames);
            SRptSetActionResult result = null;

            try {
                // enter() is inside the try so the finally exit() runs on every path, including
                // the error returns below.
                se.getCritical().enter();
                result = se.getJetEngine().changeParameterValues(changedParamNames);
            } catch (JRScheduleException e) {
                WRException ex = new WRException(327682, e);
                Logger.logE(ex);
                return new ActionResultImpl(ex);
            } catch (Throwable e) {
                WRException ex = new WRException(16711681, e);
                Logger.logE(ex);
                return new ActionResultImpl(ex);
            } finally {
                se.getCritical().exit();
            }
            auditParametersFinished();
            // A null engine result is traced and answered with an empty result instead of going to
            // extractActionResult.
            if (result == null) {
                Logger.logT("After StructureJetEngine.changeParameterValues::\n\tSReportActionResult is null.");
                return  new ActionResultImpl();
            }
            return extractActionResult(result, se.getWebReport());
        }
        return new ActionResultImpl();
    }

    /**
     * Records the changed parameter values in the task auditor and marks the
     * start of the parameter refresh.
     */
    private void auditParametersChanged(
        String[] changedParamNames) {
        // No auditor task ID means the task is not audited, so nothing is recorded.
        AbStructuredEngine structuredEngine = getStructuredEngine();
        if (structuredEngine.getAuditorTaskID() == null) {
            return;
        }

        Map parameters = new Hashtable();
        ReportParameter parameterArray[] = null;
        List listParams = null;

        // Parameters are indexed by upper-cased name so changed names match in any case, e.g.
        // "region" finds the parameter "Region"; changed names with no matching parameter are
        // dropped.
        Collection reportParameters = structuredEngine.getParameters(null);
        Map mapNameToParam = new HashMap();
        for (Iterator itParams = reportParameters.iterator(); itParams.hasNext();) {
            ReportParameter reportParameter = (ReportParameter) itParams.next();
            mapNameToParam.put(reportParameter.getName().toUpperCase(), reportParameter);
        }
        listParams = new ArrayList();
        for (int i = 0; i < changedParamNames.length; ++i) {
            ReportParameter param = (ReportParameter) mapNameToParam.get(changedParamNames[i].toUpperCase());
            if (param == null) {
                continue;
            }
            listParams.add(param);
        }

        if (listParams != null) {
            parameterArray = new ReportParameter[listParams.size()];
            listParams.toArray(parameterArray);
        }

        if (parameterArray != null) {
            ReportParameter param = null;
            for (int a = 0; a < parameterArray.length; ++a) {
                param = parameterArray[a];
                String paramName = param.getName();
                // An all-selected parameter is recorded as "All" instead of its values, and one
                // with null current values is left out of the audit map.
                if (param.isAllSelected()) {
                    parameters.put(paramName, "All");
                } else {
                    java.util.List currentValues = param.getCurrentValues();
                    if (currentValues != null) {
                        // The String-typed array means every current value must be a String, or
                        // toArray throws ArrayStoreException.
                        Object[] values = new String[currentValues.size()];
                        values = currentValues.toArray(values);
                        parameters.put(paramName, values);
                    }
                }
            }
        }

        TaskAuditor auditor = HttpUtil.getHttpRptServer().getTaskAuditor();
        String auditorID = structuredEngine.getAuditorTaskID();
        // One timestamp is shared by the changed-values record and the refresh start.
        long parametersTime = System.currentTimeMillis();
        auditor.taskParametersChanged(auditorID, parametersTime,
            -1,
            ParametersUtil.ToValuesString(parameters));
        auditor.refreshParametersStarted(auditorID, parametersTime);
    }

    /**
     * Marks the end of the parameter refresh in the task auditor.
     */
    private void auditParametersFinished() {

        AbStructuredEngine structuredEngine = getStructuredEngine();
        if (structuredEngine.getAuditorTaskID() == null) {
            return;
        }

        TaskAuditor auditor = HttpUtil.getHttpRptServer().getTaskAuditor();
        String auditorID = structuredEngine.getAuditorTaskID();
        long parametersFinishedTime = System.currentTimeMillis();
        auditor.refreshParametersFinished(auditorID,
                parametersFinishedTime);
    }

     /**
      * Returns the SQL type name of the report-set parameter whose name matches exactly, case
      * included, or null when none matches; the structured engine must be a StudioEngine or the
      * cast throws ClassCastException.
      */
     private String getParamSqlType(String paramName) {
        StudioEngine se = (StudioEngine)getStructuredEngine();
        ParameterEngine pe = se.getParameterEngine();
        pe.getAllParamDescs();
        pe.getAllParamDescsEx();
        pe.getReportSetParameters();
        for (Iterator it = pe.getReportSetParameters().iterator(); it.hasNext();) {
            ReportParameter p = (ReportParameter)it.next();
            if (p.getName().equals(paramName)) {
                return MappingSQLType.mapSQLTypeToString(p.getSqlType());
            }
        }
        return null;
    }
}
