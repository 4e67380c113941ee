<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,jet.cs.util.APIUtil,jet.server.api.*,jet.server.api.http.*,jet.server.ui.*,jet.server.util.WebSecurityUtil,org.json.JSONObject" %>
<%@ include file="/mirevo/login.jspf" %>
<%@ include file="/mirevo/params.jspf" %>
<%
    // jrs.get_rpt_param_page: a report's parameter values kept for the user (as the default that the parameter
    // page offers, or as a list of a name); the form comes back here and the delegate keeps what it sent
    SetParamDelegate delegate = new SetParamDelegate(application, request, response);
    String answer = null;
    if (request.getParameter("jrs.saved_param_list_name") != null)
        answer = delegate.saveManualSavedParam();
    else if (request.getParameter("jrs.save_as_default") != null || request.getParameter("jrs.dont_show_param_page") != null)
        answer = delegate.submitParamSetting();
    if (answer != null) {
        JSONObject json = new JSONObject(answer);
%>
<html><body>
<p><%= json.getBoolean("success") ? "Saved" : "Not saved" %> <%= WebSecurityUtil.escapeHTML(json.optString("customMsg")) %></p>
<p><a href="<%= request.getContextPath() %>/jrserver?jrs.cmd=jrs.main_frame">Main frame</a></p>
</body></html>
<%
        return;
    }
    HttpRptServer server = HttpUtil.getHttpRptServer(request);
    String user = HttpUtil.getUser(request);
    Properties props = HttpUtil.getParameters(request);
    ReportInfo info = server.getReportInfo(user, props.getProperty("jrs.catalog"), APIUtil.parseInt(props.getProperty("jrs.cat_version"), -1),
        props.getProperty("jrs.report"), APIUtil.parseInt(props.getProperty("jrs.rpt_version"), -1), props);
    ParamsController params = ParamsController.make(server, info, 0, request.getLocale(), user, props, System.currentTimeMillis(),
        ParamsController.MODE_PARAM_SETTING);
%>
<html><body>
<h1><%= WebSecurityUtil.escapeHTML(props.getProperty("jrs.report")) %></h1>
<form method="post" action="setRptParam.jsp">
<input type="hidden" name="jrs.catalog" value="<%= WebSecurityUtil.escapeHTML(props.getProperty("jrs.catalog")) %>">
<input type="hidden" name="jrs.report" value="<%= WebSecurityUtil.escapeHTML(props.getProperty("jrs.report")) %>">
<input type="hidden" name="jrs.engine_id" value="<%= WebSecurityUtil.escapeHTML(info.getParamEngineId()) %>">
<% drawParams(out, params); %>
<p><input type="checkbox" name="jrs.save_as_default" value="true" checked> jrs.save_as_default
<select name="jrs.dont_show_param_page"><option value="false" selected>false</option><option value="true">true</option></select> jrs.dont_show_param_page</p>
<input type="submit" value="Save">
</form>
</body></html>
