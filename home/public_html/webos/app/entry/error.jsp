<%@ page contentType="text/html; charset=UTF-8" import="com.mirevo.web.WRException,jet.server.util.WebSecurityUtil" %>
<%
    // where the web client sends a browser whose request failed: the error it kept in the session as "we"
    WRException we = (WRException) session.getAttribute("we");
%>
<html><body>
<h1>Error</h1>
<% if (we != null) { %>
<p>Code: <%= we.getErrorCode() %></p>
<p>Message: <%= WebSecurityUtil.escapeHTML(we.getMessage()) %></p>
<% } %>
</body></html>
