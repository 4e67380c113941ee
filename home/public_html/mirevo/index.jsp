<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,jet.server.api.*,jet.server.api.http.*,jet.server.util.WebSecurityUtil" %>
<%@ include file="/mirevo/login.jspf" %>
<%@ include file="/mirevo/reports.jspf" %>
<%
    // the main frame: the repository's reports, the user's scheduled tasks and the tasks that have run
    HttpRptServer server = HttpUtil.getHttpRptServer(request);
    String user = HttpUtil.getUser(request);
%>
<html><body>
<h1>Reports</h1>
<ul>
<% listReports(out, server.getResourceManager(), user, "/", request.getContextPath() + "/jrserver", true); %>
</ul>
<h1>Scheduled tasks</h1>
<table border="1">
<tr><th>jrs.task_id</th><th>jrs.report</th><th>jrs.launch_type</th><th>jrs.exe_year-month-day hour:min</th></tr>
<% for (Iterator it = server.getScheduledTasks().iterator(); it.hasNext();) {
     Properties t = (Properties) it.next();
     if (!user.equals(t.getProperty("jrs.uid"))) continue; %>
<tr><td><%= WebSecurityUtil.escapeHTML(t.getProperty("jrs.task_id")) %></td><td><%= WebSecurityUtil.escapeHTML(t.getProperty("jrs.report")) %></td>
<td><%= t.getProperty("jrs.launch_type") %></td>
<td><%= t.getProperty("jrs.exe_year") %>-<%= t.getProperty("jrs.exe_month") %>-<%= t.getProperty("jrs.exe_day") %> <%= t.getProperty("jrs.exe_hour") %>:<%= t.getProperty("jrs.exe_min") %></td></tr>
<% } %>
</table>
<h1>Completed tasks</h1>
<table border="1">
<tr><th>task</th><th>report</th><th>completed</th><th>successful</th><th>results</th></tr>
<% Vector done = server.getCompletedTaskTable().getCompletedTaskRecordsByUser(user);
   for (int i = 0; done != null && i < done.size(); i++) {
     CompletedTaskRecord r = (CompletedTaskRecord) done.get(i); %>
<tr><td><%= WebSecurityUtil.escapeHTML(r.getTaskID()) %></td><td><%= WebSecurityUtil.escapeHTML(r.getReportFile()) %></td><td><%= r.getCompletedTime() %></td>
<td><%= r.isSuccessful() %></td><td><%= WebSecurityUtil.escapeHTML(r.getResults()) %></td></tr>
<% } %>
</table>
</body></html>
