<%@ page contentType="text/html; charset=UTF-8" import="jet.server.ui.*,jet.server.util.WebSecurityUtil" %>
<%@ include file="/mirevo/login.jspf" %>
<%@ include file="/mirevo/params.jspf" %>
<%
    // jrs.try_vw: the parameters of a report, in a form that runs it
    DirectRunController run = new DirectRunController(request);
    ParamsController params = run.getParamsController();
%>
<html><body>
<h1><%= WebSecurityUtil.escapeHTML(request.getParameter("jrs.report")) %></h1>
<form method="post" action="<%= WebSecurityUtil.escapeHTML(run.getRunReportPath()) %>">
<% drawHidden(out, run.getHiddenFields()); %>
<% drawParams(out, params); %>
<input type="submit" value="Run">
<% if (params.isManualSaveParameter()) { %>
<p>jrs.saved_param_list_name <input type="text" name="jrs.saved_param_list_name"> <input type="submit" formaction="setRptParam.jsp" value="Save"></p>
<% } %>
</form>
<% if (params.isManualSaveParameter() && params.getManualReportParamLists() != null) { %>
<ul>
<% for (java.util.Iterator it = params.getManualReportParamLists().iterator(); it.hasNext();) {
     String name = ((jet.server.api.paramlist.ReportParamList) it.next()).getName(); %>
<li><a href="<%= WebSecurityUtil.escapeHTML(run.getResetPath() + "&jrs.saved_param_list_type=0&jrs.saved_param_list_name=" + jet.server.api.http.HttpUtil.encodeEsc(name)) %>"><%= WebSecurityUtil.escapeHTML(name) %></a></li>
<% } %>
</ul>
<% } %>
<p><a href="<%= request.getContextPath() %>/jrserver?jrs.cmd=jrs.get_rpt_param_page&jrs.catalog=<%= jet.server.api.http.HttpUtil.encodeEsc(request.getParameter("jrs.catalog")) %>&jrs.report=<%= jet.server.api.http.HttpUtil.encodeEsc(request.getParameter("jrs.report")) %>">Parameter values kept</a></p>
<p><a href="<%= WebSecurityUtil.escapeHTML(run.getResetPath()) %>">Reset</a> <a href="<%= WebSecurityUtil.escapeHTML(run.getCancelPath()) %>">Cancel</a></p>
</body></html>
