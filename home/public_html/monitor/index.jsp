<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,jet.server.api.http.HttpUtil,jet.server.intf.jrs.RemoteMonitorService,jet.server.monitor.api.http.HttpUserSessionManager,jet.server.monitor.jrmon.MonitorEnv,jet.server.util.WebSecurityUtil" %>
<%
    // the standalone monitor's page: what the monitor reads from the report server it watches
    HttpUserSessionManager sessions = MonitorEnv.getHttpMonitorServer().getHttpUserSessionManager();
    if (!sessions.checkLogin(request, MonitorEnv.getActiveRealm(), HttpUtil.getParameters(request))) {
        sessions.sendUnauthorizedResponse(request, response, MonitorEnv.AUTH_SCHEME_BASIC, MonitorEnv.getActiveRealm());
        return;
    }
    RemoteMonitorService server = MonitorEnv.getAdminRemoteMonitorService();
%>
<html><body>
<h1><%= WebSecurityUtil.escapeHTML(MonitorEnv.getAdminAddress()) %></h1>
<table border="1">
<tr><td>started</td><td><%= server.isStarted(MonitorEnv.getAdminHost(), MonitorEnv.getAdminPort()) %></td></tr>
<tr><td>admin server</td><td><%= server.isAdminServer() %></td></tr>
<tr><td>realm</td><td><%= WebSecurityUtil.escapeHTML(server.getActiveRealm()) %></td></tr>
<tr><td>server time</td><td><%= new Date(server.getServerCurrentTime()) %></td></tr>
<tr><td>cluster</td><td><%= server.isClusterEnable() %></td></tr>
<tr><td>session timeout</td><td><%= server.getSessionTimeout() %></td></tr>
<tr><td>running tasks</td><td><%= server.getRunningAuditTasks().size() %></td></tr>
<tr><td>waiting tasks</td><td><%= server.getWaitingAuditTasks().size() %></td></tr>
<tr><td>finished tasks</td><td><%= server.getFinishedAuditTasks().size() %></td></tr>
<tr><td>failed tasks</td><td><%= server.getFailedAuditTasks().size() %></td></tr>
</table>
<h2>User sessions</h2>
<ul>
<% for (Iterator it = server.getAllUserSessions().iterator(); it.hasNext();) {
     jet.server.api.UserSession s = (jet.server.api.UserSession) it.next(); %>
<li><%= WebSecurityUtil.escapeHTML(s.getUserID()) %> <%= WebSecurityUtil.escapeHTML(s.getRealm()) %> <%= new Date(s.getCreationTime()) %></li>
<% } %>
</ul>
</body></html>
