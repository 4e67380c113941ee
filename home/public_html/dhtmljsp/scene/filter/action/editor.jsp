<%@ page contentType="text/html; charset=UTF-8" %>
<html><body>
<%@ include file="/dhtmljsp/attributes.jspf" %>
</body></html>
