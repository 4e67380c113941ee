<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,jet.cs.util.APIUtil,jet.server.api.*,jet.server.api.http.*,jet.server.ui.*,jet.server.util.WebSecurityUtil,org.json.JSONObject" %>
<%@ include file="/mirevo/login.jspf" %>
<%@ include file="/mirevo/params.jspf" %>
<%
    // jrs.get_new_schd_page: a schedule of the report, at a time, with its parameters; the form comes back here
    // as jrs.submit_schedule, which the delegate submits, and the page shows its answer
    SchedulePageDelegate delegate = new SchedulePageDelegate(application, request, response);
    if ("jrs.submit_schedule".equals(request.getParameter("jrs.cmd"))) {
        JSONObject answer = new JSONObject(delegate.submitSchedule());
%>
<html><body>
<p><%= answer.getBoolean("success") ? "Scheduled" : "Not scheduled" %> <%= WebSecurityUtil.escapeHTML(answer.optString("customMsg")) %></p>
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
        ParamsController.MODE_SCHEDULE);
    Calendar now = Calendar.getInstance();
    String[][] time = { { "jrs.exe_year", "" + now.get(Calendar.YEAR) }, { "jrs.exe_month", "" + (now.get(Calendar.MONTH) + 1) },
        { "jrs.exe_day", "" + now.get(Calendar.DATE) }, { "jrs.exe_hour", "" + now.get(Calendar.HOUR_OF_DAY) },
        { "jrs.exe_min", "" + now.get(Calendar.MINUTE) }, { "jrs.exe_sec", "0" } };
%>
<html><body>
<h1><%= WebSecurityUtil.escapeHTML(props.getProperty("jrs.report")) %></h1>
<form method="post" action="schedulePage.jsp">
<input type="hidden" name="jrs.cmd" value="jrs.submit_schedule">
<input type="hidden" name="is_schedule_via_ui" value="true">
<input type="hidden" name="jrs.task_class" value="jet.server.schedule.jrtasks.PublishRptTask">
<input type="hidden" name="jrs.catalog" value="<%= WebSecurityUtil.escapeHTML(props.getProperty("jrs.catalog")) %>">
<input type="hidden" name="jrs.report" value="<%= WebSecurityUtil.escapeHTML(props.getProperty("jrs.report")) %>">
<input type="hidden" name="jrs.engine_id" value="<%= WebSecurityUtil.escapeHTML(info.getParamEngineId()) %>">
<% drawParams(out, params); %>
<p>jrs.launch_type <select name="jrs.launch_type"><option value="0">now</option><option value="1" selected>at</option></select>
jrs.timezone <input type="text" name="jrs.timezone" value="<%= TimeZone.getDefault().getID() %>"></p>
<p><% for (int i = 0; i < time.length; i++) { %><%= time[i][0] %> <input type="text" name="<%= time[i][0] %>" value="<%= time[i][1] %>" size="4"> <% } %></p>
<input type="submit" value="Schedule">
</form>
</body></html>
