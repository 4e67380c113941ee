<%@ page contentType="text/html; charset=UTF-8" import="jet.web.dhtml.*" %>
<html><body>
<%@ include file="/dhtmljsp/divs.jspf" %>
</body></html>
