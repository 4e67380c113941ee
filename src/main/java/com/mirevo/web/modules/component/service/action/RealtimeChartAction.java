package com.mirevo.web.modules.component.service.action;

import java.util.Hashtable;
import java.util.List;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ComponentActionResult;
import com.mirevo.web.beans.ResultSet;
import com.mirevo.web.modules.component.service.AbStructuredEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ReportSynTool;
import com.mirevo.web.modules.component.service.util.TemplateKit;

import jet.report.chart.JetRptChartPlatform;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.ria.RealtimeChartEvent;

/**
 * Applies a realtime chart event (parameter "event") that the server's interactive task trigger
 * sends to an engine: the chart properties it carries (refresh interval, records kept, scrolling,
 * unique key) are set on the realtime charts it names (all of the report's when it names none)
 * through the engine's chart action, and the changed charts are answered as modified. Null when
 * the report has no such chart.
 */
public class RealtimeChartAction {

    /** the engine action that sets a chart's definition ("chart_infomation") */
    private static final int OP_CHART_INFORMATION = 97;

    private AbStructuredEngine engine;

    public RealtimeChartAction(AbStructuredEngine engine) {
        this.engine = engine;
    }

    public ActionResult doAction(ActionParameter p) {
        // The parameter must be a non-null RealtimeChartEvent. Otherwise the cast fails, or the
        // next line throws NullPointerException.
        RealtimeChartEvent event = (RealtimeChartEvent) p.getParameter("event");
        List charts = TemplateKit.findRealtimeChartObjects(engine, event.getChartInstanceName());
        // When no chart matches, the answer is null rather than an empty result set.
        if (charts.isEmpty())
            return null;
        WebReport wr = engine.getWebReport();
        ResultSet rs = new ResultSet();
        for (int i = 0; i < charts.size(); i++) {
            JetRptChartPlatform chart = (JetRptChartPlatform) charts.get(i);
            // The properties are built separately for each chart against the current report sheet,
            // all from the same event properties.
            Hashtable params = TemplateKit.getRealtimeChartActionProperties(chart, engine.getCurrentReportSheet(), event.getChartProperties());
            // A failure on any chart ends the loop with the error. Charts already changed stay
            // changed, and their results are dropped.
            try {
                engine.getJetEngine().doAction(OP_CHART_INFORMATION, params);
            } catch (JRScheduleException e) {
                return new ActionResultImpl(new WRException(327682, e));
            }
            // This runs before nameToWebRptObject below, so the answer reads the report object
            // after the sync.
            ReportSynTool.synEditReportObject(wr, chart.getInstName());
            ComponentActionResult car = new ComponentActionResult();
            car.setName(chart.getInstName());
            car.setLevel(ComponentActionResult.LEVEL_DATA);
            car.setOp(ComponentActionResult.ACTION_OP_MODIFY);
            car.setSelfT(wr.nameToWebRptObject(chart.getInstName()));
            rs.addResult(car);
        }
        String rptsetId = (String) p.getParameter("jrd_rptsetid");
        ResultObjectImpl ro = new ResultObjectImpl();
        // Results go under the request's report set id, or under the engine id when none is sent.
        ro.put(rptsetId != null ? rptsetId : String.valueOf(engine.getID()), rs);
        return new ActionResultImpl(ro);
    }
}
