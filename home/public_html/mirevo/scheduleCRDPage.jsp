<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,jet.server.api.*,jet.server.api.http.*,jet.server.ui.*,jet.server.util.WebSecurityUtil,org.json.JSONObject" %>
<%@ include file="/mirevo/login.jspf" %>
<%@ include file="/mirevo/params.jspf" %>
<%
    // the cached report data (CRD) of a catalog's queries, scheduled: the queries valid for it, their parameters
    // (the controller in MODE_SCHEDULE_CRD names this page as its action), the time and when the cached data expires
    // (after a while from the submit, or at a time; the scheduler expires it at once when neither is given); the form
    // comes back here as jrs.submit_schedule, which the delegate submits, one task for each query chosen, and the page
    // shows its answer
    SchedulePageDelegate delegate = new SchedulePageDelegate(application, request, response);
    if ("jrs.submit_schedule".equals(request.getParameter("jrs.cmd"))) {
        JSONObject answer = new JSONObject(delegate.submitCRDSchedule());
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
    String catalog = props.getProperty("jrs.catalog");
    CatalogInfo info = server.getCatalogInfo(user, catalog, server.getResourceManager().getPathInfo(user, catalog).getLatestVersionNumber());
    List queries = new ArrayList();
    List paramInfos = new ArrayList();
    Set paramNames = new HashSet();
    String[] sources = info.getAllDataSource();
    for (int i = 0; sources != null && i < sources.length; i++) {
        List names = new ArrayList();
        for (Iterator it = info.getQueriesInDataSource(sources[i]).iterator(); it.hasNext();) {
            QueryInfo q = (QueryInfo) it.next();
            if (!q.isValidForCRD())
                continue;
            queries.add(q);
            names.add(q.getName());
        }
        if (names.isEmpty())
            continue;
        ParameterManager pm = info.getParameterManager(sources[i], (String[]) names.toArray(new String[names.size()]));
        for (Iterator it = pm.getAllParametersWithChanging(props).iterator(); it.hasNext();) {
            ParamInfo p = (ParamInfo) it.next();
            if (paramNames.add(p.getName()))
                paramInfos.add(p);
        }
        pm.clear();
    }
    ParamsController params = ParamsController.make(server, paramInfos, request.getLocale(), user, props, System.currentTimeMillis(),
        ParamsController.MODE_SCHEDULE_CRD);
    Calendar now = Calendar.getInstance();
    String[][] time = { { "jrs.exe_year", "" + now.get(Calendar.YEAR) }, { "jrs.exe_month", "" + (now.get(Calendar.MONTH) + 1) },
        { "jrs.exe_day", "" + now.get(Calendar.DATE) }, { "jrs.exe_hour", "" + now.get(Calendar.HOUR_OF_DAY) },
        { "jrs.exe_min", "" + now.get(Calendar.MINUTE) }, { "jrs.exe_sec", "0" } };
%>
<html><body>
<h1><%= WebSecurityUtil.escapeHTML(catalog) %></h1>
<form method="post" action="<%= params.getOnChangeAction() %>">
<input type="hidden" name="jrs.cmd" value="jrs.submit_schedule">
<input type="hidden" name="jrs.task_class" value="jet.server.schedule.jrtasks.PublishCRDTask">
<input type="hidden" name="jrs.catalog" value="<%= WebSecurityUtil.escapeHTML(catalog) %>">
<input type="hidden" name="queryNumber" value="<%= queries.size() %>">
<% for (Iterator it = queries.iterator(); it.hasNext();) {
     QueryInfo q = (QueryInfo) it.next(); %>
<p><input type="checkbox" name="<%= WebSecurityUtil.escapeHTML("jrs.query_name$" + q.getName()) %>" value="<%= WebSecurityUtil.escapeHTML(q.getDatasourceName()) %>">
<%= WebSecurityUtil.escapeHTML(q.getDatasourceName() + " " + q.getName()) %>
<input type="hidden" name="<%= WebSecurityUtil.escapeHTML("jrs.query_type" + q.getName() + q.getDatasourceName()) %>" value="<%= q.getQueryType() %>"></p>
<% } %>
<% drawParams(out, params); %>
<p>jrs.launch_type <select name="jrs.launch_type"><option value="0">now</option><option value="1" selected>at</option></select>
jrs.timezone <input type="text" name="jrs.timezone" value="<%= TimeZone.getDefault().getID() %>"></p>
<p><% for (int i = 0; i < time.length; i++) { %><%= time[i][0] %> <input type="text" name="<%= time[i][0] %>" value="<%= time[i][1] %>" size="4"> <% } %></p>
<p>jrs.crd_expire <select name="jrs.crd_expire"><option value="2" selected>after</option><option value="1">at</option></select>
jrs.expire_after_days <input type="text" name="jrs.expire_after_days" value="1" size="4">
jrs.expire_after_hours <input type="text" name="jrs.expire_after_hours" value="0" size="4">
jrs.expire_after_minutes <input type="text" name="jrs.expire_after_minutes" value="0" size="4"></p>
<p><% for (int i = 0; i < time.length; i++) { String exp = time[i][0].replace("jrs.exe_", "jrs.exp_"); %><%= exp %> <input type="text" name="<%= exp %>" value="<%= i == 0 ? "" + (now.get(Calendar.YEAR) + 1) : time[i][1] %>" size="4"> <% } %></p>
<input type="submit" value="Schedule">
</form>
</body></html>
