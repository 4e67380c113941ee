<%@ page contentType="text/html; charset=UTF-8" import="jet.server.ui.*,jet.server.api.http.HttpUtil,jet.server.util.WebSecurityUtil,org.json.JSONObject" %>
<%@ include file="/mirevo/login.jspf" %>
<%
    // jrs.web_vw: the delegate checks the parameters; with its consent the web view servlet runs the report and
    // sends its result, else the page shows the delegate's message
    JSONObject answer = new JSONObject(new RunReportDelegate(application, request, response).validateParams());
    if (answer.getBoolean("success")) {
        response.sendRedirect(request.getContextPath() + "/webview?" + HttpUtil.makeQuery(HttpUtil.getParameters(request)));
        return;
    }
%>
<html><body>
<p><%= WebSecurityUtil.escapeHTML(answer.optString("customMsg")) %></p>
</body></html>
