<%@ page contentType="text/html; charset=UTF-8" import="jet.server.api.http.HttpUtil" %>
<%@ include file="/mirevo/login.jspf" %>
<%
    // jrs.view_ondemand: the on-demand result (jrs.temp_file, in the server's temp folder), sent by the web view servlet
    String file = new java.io.File(request.getParameter("jrs.temp_file")).getName();
    response.sendRedirect(request.getContextPath() + "/webview?jrs.cmd=jrs.get_temp_result&jrs.file=" + HttpUtil.encodeEsc(file));
%>
