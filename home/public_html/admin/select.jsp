<%@ page contentType="text/html; charset=UTF-8" %>
<%
    // the admin port's first page ("/"): what the port serves, for an administrator
    if (!jet.server.api.http.HttpUtil.checkAdminLogin(request, response)) return;
%>
<html><body>
<h1>Administration</h1>
<ul>
<li><a href="/jradmin/gc">/jradmin/gc</a></li>
<li><a href="/jradmin/localon">/jradmin/localon</a></li>
<li><a href="/jradmin/localoff">/jradmin/localoff</a></li>
<li><a href="/jradmin/shutdown">/jradmin/shutdown</a></li>
</ul>
</body></html>
