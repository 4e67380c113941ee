<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,jet.cs.util.APIUtil,jet.server.api.*,jet.server.api.http.*,jet.server.ui.*,jet.server.util.WebSecurityUtil" %>
<%@ include file="/mirevo/login.jspf" %>
<%@ include file="/mirevo/params.jspf" %>
<%
    // jrs.get_rpt_desc_page: the advanced run of a report: its parameters and the result's format, in a form that
    // the run page checks and runs (is_adrun_via_ui)
    new ReportPageDelegate(application, request, response);
    HttpRptServer server = HttpUtil.getHttpRptServer(request);
    String user = HttpUtil.getUser(request);
    Properties props = HttpUtil.getParameters(request);
    ReportInfo info = server.getReportInfo(user, props.getProperty("jrs.catalog"), APIUtil.parseInt(props.getProperty("jrs.cat_version"), -1),
        props.getProperty("jrs.report"), APIUtil.parseInt(props.getProperty("jrs.rpt_version"), -1), props);
    ParamsController params = ParamsController.make(server, info, 0, request.getLocale(), user, props, System.currentTimeMillis(),
        ParamsController.MODE_ADVANCED);
%>
<html><body>
<h1><%= WebSecurityUtil.escapeHTML(props.getProperty("jrs.report")) %></h1>
<form method="post" action="runReport.jsp">
<input type="hidden" name="jrs.cmd" value="jrs.web_vw">
<input type="hidden" name="is_adrun_via_ui" value="true">
<input type="hidden" name="jrs.catalog" value="<%= WebSecurityUtil.escapeHTML(props.getProperty("jrs.catalog")) %>">
<input type="hidden" name="jrs.report" value="<%= WebSecurityUtil.escapeHTML(props.getProperty("jrs.report")) %>">
<input type="hidden" name="jrs.engine_id" value="<%= WebSecurityUtil.escapeHTML(info.getParamEngineId()) %>">
<% drawParams(out, params); %>
<p>jrs.result_type <select name="jrs.result_type"><option value="1" selected>html</option><option value="2">pdf</option>
<option value="3">txt</option><option value="4">xls</option><option value="5">ps</option><option value="6">rtf</option>
<option value="7">xml</option></select></p>
<input type="submit" value="Run">
</form>
</body></html>
