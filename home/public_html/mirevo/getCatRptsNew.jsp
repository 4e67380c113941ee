<%@ page contentType="text/html; charset=UTF-8" import="jet.server.api.http.*,jet.server.util.WebSecurityUtil" %>
<%@ include file="/mirevo/login.jspf" %>
<%@ include file="/mirevo/reports.jspf" %>
<%
    // jrs.get_cat_rpts_new: the reports of the folder jrs.path
    String path = HttpUtil.decodeEsc(request.getParameter("jrs.path"));
    if (path == null || path.length() == 0)
        path = "/";
%>
<html><body>
<h1><%= WebSecurityUtil.escapeHTML(path) %></h1>
<ul>
<% listReports(out, HttpUtil.getHttpRptServer(request).getResourceManager(), HttpUtil.getUser(request), path,
       request.getContextPath() + "/jrserver", false); %>
</ul>
<p><a href="<%= request.getContextPath() %>/jrserver?jrs.cmd=jrs.main_frame">Main frame</a></p>
</body></html>
